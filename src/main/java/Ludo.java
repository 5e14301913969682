/*
 * Starts the Ludo game and handles its setup screen. The constructor registers this MIDlet with
 * SoundManager, whose static methods then read soundOn and vibrationOn from it. startApp makes or
 * keeps the board canvas, loads the saved sound and vibration flags, and shows the board.
 * buildSetupForm must run before the OK command is handled, since it creates the choice groups
 * that commandAction reads. On OK, commandAction starts a game with the chosen color index and an
 * opponent count from 1 to 3.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Ludo extends MIDlet implements CommandListener {
    
    /**
     * Created once in startApp and reused after every resume.
     */
    LudoCanvas board;
    Display display;
    
    /**
     * One form is reused, and buildSetupForm empties and refills it on each call.
     */
    public Form setupForm = new Form(" Please Select");
    Command okCommand = new Command("Ok",Command.OK,1);
    Command backCommand = new Command("Back",Command.BACK,1);
    
    
    /**
     * Order matches the images array, so selection index 0 is red with /red.png, and that index
     * goes to startGame.
     */
    String[] colorElements = {" Red"," Green"," Blue"," Yellow"};
    /**
     * Selection index 0 to 2 becomes 1 to 3 opponents through the increment in commandAction.
     */
    String[] opponentsElements = {" 1"," 2", " 3"};
    
    Image[] images = new Image[4];
    
    public ChoiceGroup colorChoice;
    public ChoiceGroup opponentChoice;
    
    private SaveStorage saveStorage;
    byte[] data = null;
    
    String soundStatus = "Sound On";
    String vibrationStatus = "Vibration On";

    /**
     * Volatile so that a change made on one thread is seen by another.
     */
    public volatile boolean soundOn = true;
    public volatile boolean vibrationOn = true;


    public Ludo() {
        // The object is dropped, but its constructor stores this MIDlet in SoundManager's static
        // field.
        new SoundManager(this);
    }

    
    public void startApp() {
        
        display = Display.getDisplay(this);
        // A resume after pauseApp calls this again, and the board in play is kept.
        if (board == null) {
            board = new LudoCanvas(this,display);
        }
        
        //Load Settings
        saveStorage = new SaveStorage(this);
        loadSettings();
        
        display.setCurrent(board);
    }
    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
    
    
    // The stored record holds the sound flag in its first half and the vibration flag in its second half
    private void loadSettings() {
        // Null when the store is absent, holds no records or cannot be read.
        data = saveStorage.loadData("Settings");

        if (data == null) {
            soundOn = true;
            vibrationOn = true;
        } else {

            String dataString = new String(data);
            // For the record "true false", length 10 gives a half of 5, so the first part "true "
            // trims to "true" and the second is "false".
            soundStatus = dataString.substring(0, dataString.length() / 2).trim();
            vibrationStatus = dataString.substring(dataString.length() / 2).trim();

            // Any text other than exactly "true" counts as off, and the status strings become
            // display labels.
            if (soundStatus.equals("true")) {
                soundOn = true;
                soundStatus = "Sound On";
            } else {
                soundOn = false;
                soundStatus = "Sound Off";
            }
            
            if (vibrationStatus.equals("true")) {
                vibrationOn = true;
                vibrationStatus = "Vibration On";
            } else {
                vibrationOn = false;
                vibrationStatus = "Vibration Off";
            }
        }

        data = null;

    }
    
    public void commandAction(Command command, Displayable d) {
        // Identity comparison works because only these two Command objects are added to the form.
        if(command == Ludo.this.okCommand) {
            display.setCurrent(board);
            int colorChosen = colorChoice.getSelectedIndex();
            int oppChosen = opponentChoice.getSelectedIndex();
            // Index 0 means one opponent.
            oppChosen++;
            
            board.startGame(colorChosen,oppChosen);
        } else if(command == Ludo.this.backCommand) {
            display.setCurrent(board);
            board.backToMenu();
        }
    }
    
    public final void buildSetupForm()
    {
        try
        {
            // Without this, a second call would append another pair of choice groups, and
            // re-adding a command already present has no effect.
            setupForm.deleteAll();
            
            images[0] = Image.createImage("/red.png");
            images[1] = Image.createImage("/green.png");
            images[2] = Image.createImage("/blue.png");
            images[3] = Image.createImage("/yellow.png");
            
            colorChoice = new ChoiceGroup("Peg Color",ChoiceGroup.EXCLUSIVE,colorElements,images);
            opponentChoice = new ChoiceGroup("No. of Opponents",ChoiceGroup.EXCLUSIVE,opponentsElements,null);
            
            setupForm.append(colorChoice);
            setupForm.append(opponentChoice);
            
            setupForm.addCommand(this.okCommand);
            setupForm.addCommand(this.backCommand);
            
            setupForm.setCommandListener(this);
        }
        catch(Exception e)
        {
            // A failure, such as a missing image resource, is only printed, and the form keeps
            // whatever was appended before it.
            System.out.println("exception is "+e);
        }
    }

}
