/*
 * Plays the menu MIDI music, short tones and vibration through static methods. Each method checks
 * the flags of the Ludo instance held in a static field. startMusic and stopMusic keep at most one
 * player, which is closed and cleared before a new one is made.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager {
     /**
      * Only index 0 is used, for the MIDI resource.
      */
     protected static String[] mimeTypes = {  
        "audio/midi",
        "audio/x-wav" };  
    public static Player player = null;

    private static Ludo game;


    public SoundManager(Ludo ludo) {
        // Sets the shared static field, so the most recently constructed Ludo is the one
        // consulted.
        this.game = ludo;
    }

    public static void setSoundEnabled(boolean enable) {
        game.soundOn = enable;
        if (!game.soundOn) {
            stopMusic();
        } else {
            startMusic();
        }
    }
    
    //for vibration
    public static void vibrate() {
        try {
            // Vibrates for 300 milliseconds.
            if (game.vibrationOn && game != null) {
                Display.getDisplay(game).vibrate(300);
            }
        } catch (Exception p) {
        }


    }


    private static boolean loadPlayer() { 
        try {  
            // A new player is built from the bundled /menu.mid on each start, and realize blocks
            // until it is ready.
            player = Manager.createPlayer (SoundManager.class.getResourceAsStream ( "/menu.mid" ), mimeTypes [0]);
            player.realize(); 

            return true;
        }
        catch( Exception ex ) { 
            player = null;  
        } 
        return false;
    }  

     public static void playTone() {
            if(!game.soundOn) return;                        
            try{
                // Music stops first so the tone is not mixed with it.
                stopMusic();
                // Plays MIDI note 63 for 33 milliseconds at volume 100, the top of the API's 0 to
                // 100 range.
                Manager.playTone(63, 33, 100);
                
            }catch(Exception m) {
            }
     }


     public static void startMusic() {
            if(!game.soundOn) return;                        
            // A player that is still there is closed before the new one is made.
            stopMusic();
            if (!loadPlayer())
            	return;
	    try {
			player.start();
	    } catch (Exception ex) {
    	        // If start fails, the player's resources are freed and player is cleared, so
    	        // nothing half-started remains.
    	        try { player.deallocate(); } catch( Exception vex ) {} 
	        try { player.close(); } catch( Exception vex ) {} 
    	        player = null; 
        }
    } 


  public static void stopMusic() {
    try {  
        // Errors are ignored, and player is always closed and null afterwards.
        player.stop();
        player.setMediaTime(0L);
    }
   catch( Exception ex ) { } 
      try { player.close(); } catch( Exception ex ) { }
      // A null player lets the next startMusic build a new one.
      player = null;
  }
 }
