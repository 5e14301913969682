/*
 * Keeps one byte array per name as the first record of an RMS record store. saveData replaces the
 * whole store, and loadData returns its first record or null. Both methods share the static rs
 * handle.
 */
import javax.microedition.rms.RecordStore;

public final class SaveStorage {

    private static RecordStore rs = null;

    public SaveStorage(Ludo ludo) {
        
    }

    public static void saveData(String recordStoreName, byte[] data) {
        try {
            // Deleting first makes the new record get ID 1, the one loadData reads, and an error
            // for a missing store is ignored.
            RecordStore.deleteRecordStore(recordStoreName);
        } catch (Exception ignore) {
        }

        try {
            
            rs = RecordStore.openRecordStore(recordStoreName, true);

            rs.addRecord(data, 0, data.length);

            rs.closeRecordStore();
          

        } catch (Exception e) {
            System.out.println(" >>> RMS DONT SAVE E" + e);
            try {
                rs.closeRecordStore();
            } catch (Exception ignore) {
            }

        }
    }

    public static byte[] loadData(String recordStoreName) {
        boolean check = false;
        byte[] data = null;

        try {
            rs = RecordStore.openRecordStore(recordStoreName, false);
        
            // An empty store leaves check false, so null is returned.
            if (rs.getNumRecords() == 0) {

            } else {
                data = rs.getRecord(1);
                check = true;
            }
            rs.closeRecordStore();


        } catch (Exception e) {
            System.out.println(" >>> Can not load data E:" + e);
            check = false;
        }

        if (check == false) {
            return null;
        } else {
            return data;
        }
    }
}
