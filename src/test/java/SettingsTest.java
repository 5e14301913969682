/*
 * Seeds the "Settings" store through SaveStorage before a start, or changes it through the Options
 * menu, and then reads the flags and status strings on Ludo. The stored text holds sound first,
 * then vibration. The tests show that a missing or empty store leaves both on and that "TRUE"
 * counts as off. Text with no space is split by length, shorter half first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The sound and vibration settings: read at start, changed in Options, kept in "Settings". */
public class SettingsTest extends LudoTestCase {

    void startWithSettings(String text) {
        // The store is written before start, so the new MIDlet reads it when it starts.
        SaveStorage.saveData("Settings", text.getBytes());
        start();
    }

    @Test
    public void storedSettingsAreReadAtStart() {
        startWithSettings("true false");
        assertTrue(ludo.soundOn);
        assertFalse(ludo.vibrationOn);
        assertEquals("Sound On", ludo.soundStatus);
        assertEquals("Vibration Off", ludo.vibrationStatus);
    }

    @Test
    public void missingOrEmptyStoreLeavesBothOnAndOddLengthSplitsShortHalfFirst() throws Exception {
        startWithSettings("false false");
        // Deleting the store, then starting again, gives a start with no store at all.
        RecordStore.deleteRecordStore("Settings");
        start();
        assertTrue(ludo.soundOn && ludo.vibrationOn);

        startWithSettings("false false");
        RecordStore.deleteRecordStore("Settings");
        // Creating the store and closing it at once leaves a store with no record.
        RecordStore.openRecordStore("Settings", true).closeRecordStore();
        start();
        assertTrue(ludo.soundOn && ludo.vibrationOn);

        // nine characters: "true" and "false"
        startWithSettings("truefalse");
        assertTrue(ludo.soundOn);
        assertFalse(ludo.vibrationOn);
        // any other text turns the flag off
        startWithSettings("TRUE true");
        assertFalse(ludo.soundOn);
        assertTrue(ludo.vibrationOn);
    }

    @Test
    public void optionsToggleSoundAndVibrationAndTheNextStartShowsThem() {
        toHomeMenu();
        waitFor("the menu music", () -> SoundManager.player != null);
        Player music = SoundManager.player;
        choose(1);
        // Options item 0 turns sound off: the player is cleared and the music stopped before it is
        // closed.
        fire();
        assertFalse(ludo.soundOn);
        assertNull(SoundManager.player);
        assertEquals("the stopped music is released", Player.CLOSED, music.getState());
        // Item 1 turns vibration off, and both flags are saved as "false false".
        down();
        fire();
        assertFalse(ludo.vibrationOn);
        assertArrayEquals("false false".getBytes(), SaveStorage.loadData("Settings"));

        // A restart reads the saved text, so the menu plays no music and both status strings read
        // Off.
        start();
        toHomeMenu();
        assertNull("no music with sound off", SoundManager.player);
        choose(1);
        assertFalse(ludo.soundOn || ludo.vibrationOn);
        assertEquals("Sound Off", ludo.soundStatus);
        assertEquals("Vibration Off", ludo.vibrationStatus);
        fire();
        assertTrue(ludo.soundOn);
        assertEquals("Sound On", ludo.soundStatus);
        waitFor("the music to start again", () -> SoundManager.player != null);
        music = SoundManager.player;
        // Asking for sound again while music plays closes the player that was playing.
        SoundManager.setSoundEnabled(true);
        assertEquals("music started again replaces the old player", Player.CLOSED, music.getState());
    }

    @Test
    public void aSaveAfterALoadIsWhatTheNextLoadReads() {
        SaveStorage.saveData("Settings", "false true".getBytes());
        // A load between two saves must not make the next load return the older bytes.
        SaveStorage.loadData("Settings");
        SaveStorage.saveData("Settings", "true false".getBytes());
        assertArrayEquals("true false".getBytes(), SaveStorage.loadData("Settings"));
    }
}
