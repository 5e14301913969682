/*
 * Runs a Ludo board game on a MIDP canvas. A background loop thread draws the current screen state
 * into an offscreen image, and paint copies that image to the display. Key presses arrive on the
 * platform's event thread; they change the state, move the peg cursor, start and stop the die, and
 * confirm moves. Each opponent turn runs on a fresh thread that rolls the die and confirms a move
 * through the same handleSelectKey. Game progress lives in arrays indexed by color 0..3 and peg
 * 0..3, which all these threads read and write. A new match needs startGame, which sets the colors
 * and opponent count before setState(GAME_PLAY) lets initializeGame size its lists from
 * noOfOpponents.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the canvas itself is the body of gameThread. The state constants double
 * as case labels in drawScreen, setState, handleSelectKey and keyPressed.
 */
public final class LudoCanvas extends Canvas implements Runnable {

    // states of the screen state machine
    static final int PRESS_KEY_SCREEN = -1,
            LOGO_SCREEN = 0,
            SPLASH_SCREEN = 1,
            HOME_SCREEN = 2,
            ABOUT_SCREEN = 3,
            INSTRUCTIONS_SCREEN = 4,
            OPTIONS_SCREEN = 5,
            SELECT_COLOR_SCREEN = 6,
            IDLE_SCREEN = 7,
            GAME_PLAY = 10,
            GAME_REDRAW = 11,
            RESUME_SCREEN = 14,
            QUIT_GAME_PROMPT = 17,
            CONTINUE_SCREEN = 18,
            EXIT_PROMPT = 19,
            OVERRIDE_PROMPT = 20,
            GAME_OVER = 21;
    // key codes of the soft keys
    static final int LEFT_SOFT_KEY = -6,
            RIGHT_SOFT_KEY = -7;
    // base sleep of the game loop in milliseconds
    static final int BASE_WAIT = 20;

    // first line shown on the help screen
    int scrollOffset = 0;
    /**
     * Created in loadResources but started only from paint. Exit paths set it to null along with
     * clearing running, and it is the running flag that ends the loop.
     */
    private Thread gameThread;
    /**
     * Highlighted row of whichever menu is showing; drawMenu highlights the item whose index
     * equals it. setState resets it to 0 on the home, options, resume and continue screens. The
     * wrap limits in keyPressed (4, 1, 3, 5) are the last index of each menu.
     */
    int selectedIndex = 0;
    /**
     * Each image is loaded once in loadResources. A failed load is only printed, so the field
     * stays null.
     */
    public Image boardImage,
            blankDiceImage,
            dotInactiveImage,
            dotActiveImage,
            backgroundImage,
            logoImage,
            splashImage,
            mouseImage,
            mainMenuImage,
            turnSelectImage,
            aboutImage,
            buttonSelectedImage,
            buttonImage;
    /**
     * Indexed by color in the same order as colorBox. drawBoard draws these at the four
     * startX/startY slots.
     */
    Image[] startImages = new Image[4];
    /**
     * Indexed by color. loadResources takes pegHeight and pegWidth from index 0, so every color is
     * laid out with that one size.
     */
    Image[] pegImages = new Image[4];
    /**
     * Origin of the board layout; every start, nest and track point is an offset from it. boardX
     * is scrWid / 2 - 110, for example 10 on a 240-pixel-wide screen, and boardY is 10.
     */
    int boardX, boardY;
    /**
     * Graphics of screenImage, made on the first paint call. The game thread, setState and the
     * prompt methods all draw into it.
     */
    private Graphics graphics;
    /**
     * Offscreen buffer the size of the canvas, made on the first paint. The display only ever
     * receives this image, copied whole by paint.
     */
    private Image screenImage;
    /**
     * Small plain system font used for banners, help, about and result text. Menus and prompts
     * fetch their own bold medium font.
     */
    Font font;
    //colors for menu text
    int bg = 0xffffff;
    int tc = 0x000000;
    //screen dimension
    int scrWid, scrHit;
    //indicates the no of opponents
    int noOfOpponents = -1;
    //indicates the own color in the game play
    int pegColor = 0;
    /**
     * drawBoard uses it to compute drawWidth and drawHeight as width - 0.7 * width, that is 30% of
     * a start image's size.
     */
    double imgScale = 0.7;
    //indicates the active slot in the slot machine
    int activeSlot = 0;
    /**
     * Shared by the opponent color draw in startGame and by rollDie.
     */
    Random random;
    //number of tiles in a home row
    int homeSize = 6;
    //indicates the value of the current dice throw
    int diceValue = 1;
    //extra sleep of the game loop in milliseconds
    int extraWait = 0;
    //number of times the menu has been drawn
    int menuCounter = 0;
    /**
     * Incremented once for each opponent turn that endTurn launches.
     */
    int turnCounter = 0;
    /**
     * Color index 0..3 of the side to move, or -1 before the first game. It indexes every
     * per-color array in the move logic. startGame sets it to the own color, so the human always
     * throws first.
     */
    int turnOfPlayer = -1;
    /**
     * Normally changed through setState, which also resets extraWait and does the per-state
     * setup. A few places assign it directly and skip that setup.
     */
    int state;
    /**
     * Target of the automatic and press-key transitions. drawScreen sets it to SPLASH_SCREEN on
     * the logo frame and to HOME_SCREEN on the splash frame. run and keyPressed then hand it to
     * setState.
     */
    int nextState;
    /**
     * Field initializers run in declaration order while scrWid and scrHit are still 0, so this
     * starts at 0 and cursorY at -40. setState(GAME_PLAY) and drawCursor assign the real values.
     */
    int cursorX = scrWid / 2;
    int cursorY = scrHit / 2 - 40;
    /**
     * Two-slot scratch bounds. drawBoard writes slot 0 for each start image.
     * setState(RESUME_SCREEN) fills slot 0 with the screen size and slot 1 with the menu image
     * size.
     */
    int[] drawX = new int[2];
    int[] drawY = new int[2];
    int[] drawWidth = new int[2];
    int[] drawHeight = new int[2];
    /**
     * Top-left corners of the four start-image slots, set in loadResources from boardX and boardY.
     * Slot 0 shows the own color and slots 1..3 show turnColor[0..2]. activeSlot picks the slot
     * that gets the highlight.
     */
    int[] startX = new int[4];
    int[] startY = new int[4];
    /**
     * Screen points of the 52 outer-track squares, filled by initializeGame in board order. A
     * pegPosition of 0..51 on the track indexes them directly.
     */
    int[] trackX = new int[52];
    int[] trackY = new int[52];
    /**
     * Home-column squares indexed [row][0..5]. drawPegs uses row 0 for the own color and row i + 1
     * for turnColor[i], so rows follow board slots rather than color values.
     */
    int[][] homeX = new int[4][6];
    int[][] homeY = new int[4][6];
    //track position at which each color enters the board
    int[] startPos = new int[4];
    //position of each peg, -1 while in the nest
    int[][] pegPosition = new int[4][4];
    //distance travelled by each peg
    int[][] pegDistance = new int[4][4];
    //-1 while the peg is on the outer track
    int[][] onHomeColumn = new int[4][4];
    //colors of the opponents
    int[] turnColor = new int[3];
    //true while an opponent plays its turn
    boolean turnAi = false;
    /**
     * Index 0..3 of the peg of turnOfPlayer under the cursor, which movePeg will move.
     * autoSelectPeg and moveSelection set it.
     */
    int selectedPeg;
    /**
     * Nest spot of each peg, indexed [color][peg] and filled by initNestPositions. It is used
     * while that peg's pegPosition is -1.
     */
    int[][] nestX = new int[4][4];
    int[][] nestY = new int[4][4];
    /**
     * Scratch top-left of the peg image being placed, shared by drawPegs and drawCursor.
     */
    int tmpX = 0;
    int tmpY = 0;
    int pegHeight;
    int pegWidth;
    /**
     * Rows of [pegList index, screen y], sized like pegList. computeDrawPositions writes them and
     * sortDrawOrder sorts them.
     */
    int[][] drawOrder;
    /**
     * One row per peg in play holding [color, peg index]: the own four first, then four per
     * opponent. It is allocated in initializeGame with (noOfOpponents + 1) * 4 rows.
     */
    int[][] pegList;
    /**
     * Placement factor for peg images: a peg's left edge sits half of pegWidth * 0.3 left of the
     * square's x, and its top sits pegHeight * 0.3 above the square's y. For a 20 by 30 image that
     * is 6 / 2 = 3 pixels left and 9 pixels up.
     */
    double pegScale = 0.3;
    /**
     * True between the first and second right soft key press in GAME_PLAY. While it is set, each
     * loop frame rerolls diceValue ten times in drawRollControl, so the value present when it is
     * cleared becomes the throw.
     */
    boolean rolling = false;
    /**
     * Computed once during construction, before the constructor body calls setFullScreenMode, and
     * never recomputed. drawDice and the three face methods offset every dot from diceX and diceY.
     */
    int diceX = getWidth() / 2 - 20;
    int diceY = getHeight() / 2 + 100;
    int diceDraws = 0;
    /**
     * Loop condition of run. It is cleared on exit from the home menu or the exit prompt, after
     * which run does a last repaint and returns.
     */
    boolean running = true;
    //visibility of the blinking cursor
    boolean cursorShow = false;
    /**
     * Set by toggleRolling when the throw leaves something to move. While it is set, drawScreen
     * draws the cursor, the fire key calls movePeg, and another roll is refused.
     */
    boolean moveRequired = false;
    /**
     * Makes the next drawCursor call run autoSelectPeg once. drawRollControl sets it on every
     * rolling frame, so each new throw gets a fresh starting peg.
     */
    boolean needReselection = true;
    //true once the game loop thread has been started
    boolean started = false;
    /**
     * Flipped on every PRESS_KEY_SCREEN frame, so the prompt text and the splash image alternate.
     */
    boolean blinked = true;
    /**
     * Cleared by moveOnHomeColumn when the human picks a peg that cannot move, so endTurn keeps
     * the same side on turn. keyPressed sets it back to true on every key.
     */
    boolean validMove = true;
    //suspends drawing of the screen by the game loop
    boolean loopDrawingPaused = false;
    /**
     * Banner flag raised by moveOnHomeColumn when no peg can use the throw. run shows the message
     * for 2 seconds and then clears it.
     */
    boolean cannotMove = false;
    /**
     * Banner flag raised when the human's chosen peg cannot move while another peg could. run
     * shows the message for 2 seconds and then clears it.
     */
    boolean invalidMove = false;
    /**
     * Raised by checkPegFinished when a color brings in its fourth peg. run consumes it by
     * switching to GAME_OVER, and playTurn skips the opponent's move while it is set.
     */
    boolean winnerConfirmed = false;
    /**
     * The item order must match handleSelectKey's HOME_SCREEN switch, from 0 New Game to 4 Exit.
     */
    String[] homeMenuItems = {"New Game", "Options", "Help", "About", "Exit"};
    /**
     * The item order must match the RESUME_SCREEN switch in handleSelectKey, from 0 Resume to 3
     * Main Menu.
     */
    String[] resumeMenuItems = {"Resume", "Options", "Help", "Main Menu"};
    /**
     * The item order must match the CONTINUE_SCREEN switch in handleSelectKey, from 0 Continue to
     * 5 Exit.
     */
    String[] continueMenuItems = {"Continue", "New Game", "Options", "Help", "About", "Exit"};
    String[] aboutLines = {"  Ludo ", " Version 1.0.0 ", " \u00a9 2008 Northwind Studio",
            " All rights reserved."};
    /**
     * Color names by color index 0..3. The same index picks pegImages and startImages and names
     * the side in the turn, capture and result texts.
     */
    String[] colorBox = {"Red", "Green", "Blue", "Yellow"};
    /**
     * Holds 36 lines. drawHelp shows the window from scrollOffset up to helpEnd, 17 lines at a
     * time. Nineteen DOWN presses reach the last line, where helpEnd equals help.length.
     */
    String[] help = {"1)  The game can be played by upto", "    four players.Each player starts ",
            "    with four counters,in the nests.", "    The players take turns to throw ",
            "    the die in clockwise direction.", "2)  A player must throw a six to ",
            "    launch a single counter.Throwing ", "    a six also endows the player with  ",
            "    a bonus throw!.When the player ", "    has multiple throws in hand, he ",
            "    might play them in any possible ", "    order.", "3)  To launch a counter(after a six",
            "    or one),just click on it, and", "    then click on the position ", "    marked by a arrow. And a",
            "    player cannot launch or move", "    his opponents counter", "    with his dice throw .",
            "4)  The counters can be ", "    moved in clockwise", "    direction along the board.",
            "    The objective is to move all ", "    your counters inside the", "    Home in the center of the",
            "    board (before your opponents).", "    To do that, a counter has", "    to complete almost a full",
            "    revolution, but instead of", "    coming back to its launching ",
            "    star, it should take the path", "    along the curled arrow towards",
            "    its home.You need an exact", "    throw to get a counter home.",
            "    You are awarded a bonus throw", "    for moving a counter home! "};
    /**
     * Owning MIDlet. This class reads and writes its sound and vibration flags and status strings,
     * asks it to build setupForm, and calls its destroyApp on exit.
     */
    Ludo midlet;
    /**
     * Used only to put the MIDlet's setup form on screen for color selection.
     */
    Display display;
    //number of pegs each color has brought home
    int[] finishedCounts = new int[4];
    /**
     * Per-peg mark: initializeGame sets -1 for each peg in play, and checkPegFinished sets 1 when
     * a peg reaches distance 56.
     */
    int[][] finished = new int[4][4];
    //indicates the winner of the game as an index into the colors
    static int winner = 0;
    //keeps track of the last capture position of each peg
    int[][] lastCapPos = new int[4][4];
    boolean pegKilled = false;
    /**
     * Color name of the side whose peg was sent back, shown in the capture banner.
     */
    String killeesName = null;
    /**
     * Prefix of the result line: SORRY when another color won, CONGRATS when the own color won.
     */
    String resultText = "";
    /**
     * Records that options or help were opened from the resume menu, so the right soft key returns
     * there. While set, entering GAME_PLAY skips initializeGame and keeps the match.
     */
    boolean invokedFromResume = false;
    /**
     * Records that a page was opened from the continue menu, so it returns there. It also makes
     * entering GAME_PLAY keep the current match.
     */
    boolean invokedFromContinue = false;
    //line after the last one shown on the help screen
    int helpEnd = 17;
    /**
     * Gates logDebug output.
     */
    boolean DEBUG = false;

    /**
     * The owning MIDlet supplies the settings and the setup form, and the Display is used to
     * switch to that form.
     */
    public LudoCanvas(Ludo midlet, Display display) {
        this.midlet = midlet;
        this.display = display;
        // Full-screen mode is requested before loadResources reads the canvas size into scrWid,
        // scrHit and boardX.
        setFullScreenMode(true);
        loadResources();
    }

    /**
     * Takes the chosen own color and opponent count, draws the opponent colors, gives the first
     * turn to the own color, and enters GAME_PLAY. That entry runs initializeGame unless a resume
     * or continue flag is still set.
     */
    public final void startGame(int pegColor, int noOfOpponents) {
        System.gc();
        this.pegColor = pegColor;
        this.noOfOpponents = noOfOpponents;
        // -1 marks a slot as unused, so the distinctness test below accepts any color not yet
        // taken.
        turnColor[0] = -1;
        turnColor[1] = -1;
        turnColor[2] = -1;
        // pick a distinct color for every opponent
        for (int i = 0; i < 3; i++) {
            // All three slots are filled whatever the opponent count, so the three colors other
            // than the own end up in random order. nextInt() % 4 lies in -3..3, and abs maps it
            // onto 0..3. diceValue is borrowed as scratch here and is set back to 1 when a new
            // match enters GAME_PLAY.
            diceValue = Math.abs(random.nextInt() % 4);
            // Redraws until it finds a free color. The loop ends because three colors remain for
            // the three slots.
            while (diceValue == this.pegColor || diceValue == turnColor[0] || diceValue == turnColor[1] || diceValue == turnColor[2]) {
                diceValue = Math.abs(random.nextInt() % 4);
            }
            turnColor[i] = diceValue;
        }
        // The own color always takes the first turn of a match.
        turnOfPlayer = this.pegColor;
        setState(GAME_PLAY);
    }

    /**
     * this function initializes various fields of game
     */
    private void loadResources() {
        // The screen size is read once and used for all layout, including boardX below.
        scrWid = getWidth();
        scrHit = getHeight();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Any failure here is only printed; a missing image shows up later, when it is drawn.
        try {
            blankDiceImage = Image.createImage("/blankDice.png");
            dotInactiveImage = Image.createImage("/dotInact.png");
            dotActiveImage = Image.createImage("/dotAct.png");
            boardImage = Image.createImage("/BB.png");
            backgroundImage = Image.createImage("/BG.png");
            logoImage = Image.createImage("/logo.png");
            splashImage = Image.createImage("/ludoSplash.png");
            mainMenuImage = Image.createImage("/mainmenu.png");
            aboutImage = Image.createImage("/About.png");
            mouseImage = Image.createImage("/mouse.png");
            buttonSelectedImage = Image.createImage("/button1.png");
            buttonImage = Image.createImage("/button2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        boardImage.getWidth();
        boardImage.getHeight();
        // The board area is centered: 110 is half of its layout width.
        boardX = scrWid / 2 - 110;
        boardY = 10;
        try {
            startImages[0] = Image.createImage("/startR.png");
            startImages[1] = Image.createImage("/startG.png");
            startImages[2] = Image.createImage("/startB.png");
            startImages[3] = Image.createImage("/startY.png");
            turnSelectImage = Image.createImage("/turnSelect.png");
        } catch (Exception e) {
            System.out.println("Exception frm game board resources" + e);
        }
        // Start slots in the order drawBoard uses: 0 for the own color, then 1, 2 and 3 for
        // turnColor[0], [1] and [2].
        startX[0] = boardX + 23;
        startY[0] = boardY + 98;
        startX[1] = boardX + 32;
        startY[1] = boardY + 10;
        startX[2] = boardX + 130;
        startY[2] = boardY + 10;
        startX[3] = boardX + 148;
        startY[3] = boardY + 98;
        try {
            pegImages[0] = Image.createImage("/pegR.png");
            pegImages[1] = Image.createImage("/pegG.png");
            pegImages[2] = Image.createImage("/pegB.png");
            pegImages[3] = Image.createImage("/pegY.png");
        } catch (Exception e) {
            System.out.println("Exception frm pegs " + e);
        }
        // All four colors are placed using the size of the first peg image.
        pegHeight = pegImages[0].getHeight();
        pegWidth = pegImages[0].getWidth();
        // Seeded from the clock, so each launch throws its own sequence of values.
        random = new Random();
        // The game opens on the logo. run holds it for about a second, then shows the splash and
        // then the press-key screen.
        state = LOGO_SCREEN;
        //--NOTE: thread is started on the first paint call
        gameThread = new Thread(this);
    }

    /**
     * The first paint call makes the offscreen screenImage that the game thread draws into from
     * then on, and every call shows it.
     */
    public final void paint(Graphics graphics) {
        // this.graphics is the offscreen Graphics, not the parameter, and its null value marks the
        // first call. The loop thread is started only after it exists, so the first drawScreen has
        // a buffer to draw into.
        if (this.graphics == null) {
            screenImage = Image.createImage(getWidth(), getHeight());
            this.graphics = screenImage.getGraphics();
        }
        // The parameter is the display's Graphics; the whole buffer is copied at the top-left each
        // time.
        graphics.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        // we also start the game thread if this function gets called
        // first time and game thread hasn't started yet
        if (!started & gameThread != null) {
            // The non-short-circuit & evaluates both sides. started prevents a second start, which
            // Thread rejects with an exception.
            gameThread.start();
            started = true;
        }
    }

    /**
     * Game loop: it draws the current state into the stored Graphics, asks for a repaint, then
     * sleeps BASE_WAIT + extraWait ms. extraWait is 400 on the press-key screen (about 420 ms per
     * blink), 100 while the move cursor blinks, and 0 after every setState.
     */
    public final void run() {
        // running is checked only at the top of each pass, so an exit takes effect after the
        // current pass and its sleep.
        while (running) {
            try {
                // animateDice sets loopDrawingPaused for 1.5 seconds before its own dice
                // animation. In that time the buffer keeps its last frame.
                if (!loopDrawingPaused) {
                    drawScreen();
                }
                repaint();
                // drawScreen has just set nextState to SPLASH_SCREEN on the logo frame, so after
                // the 1 second sleep the splash follows.
                if (state == LOGO_SCREEN) {
                    Thread.sleep(1000L);
                    setState(nextState);
                } else if (state == SPLASH_SCREEN) {
                    setState(PRESS_KEY_SCREEN);
                }

                // this code is to handle temporary animation-messages
                if (pegKilled) {
                    logDebug("Killed::::::");
                    pegKilled = false;
                    // The capture banner goes into the buffer after this frame's repaint request.
                    // The 2 second sleep holds the loop, so the banner stays in the buffer until
                    // the next frame redraws the board.
                    graphics.setColor(bg);
                    // The box is 130 by 30, centered on the screen width and 75 pixels above
                    // mid-height. The red outline is offset by one pixel.
                    graphics.fillRect(scrWid / 2 - 65, (getHeight() / 2) - 75, 130, 30);
                    graphics.setColor(255, 0, 0);
                    graphics.drawRect(scrWid / 2 - 66, (getHeight() / 2) - 74, 129, 29);
                    graphics.setColor(tc);
                    graphics.setFont(font);
                    graphics.drawString(killeesName + " Killed", scrWid / 2, (getHeight() / 2) - 70, Graphics.TOP | Graphics.HCENTER);
                    Thread.sleep(2000L);
                }
                if (cannotMove) {
                    // Uses the same banner pattern, 170 by 50 with two text lines, held for 2
                    // seconds before the flag is cleared.
                    graphics.setColor(bg);
                    graphics.fillRect(scrWid / 2 - 85, (getHeight() / 2) - 75, 170, 50);
                    graphics.setColor(255, 0, 0);
                    graphics.drawRect(scrWid / 2 - 86, (getHeight() / 2) - 74, 169, 49);
                    graphics.setColor(tc);
                    graphics.setFont(font);
                    graphics.drawString("No Valid Move Possible !! ", scrWid / 2, (getHeight() / 2) - 70, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString("Chance Passed.", scrWid / 2, (getHeight() / 2) - 50, Graphics.TOP | Graphics.HCENTER);
                    Thread.sleep(2000L);
                    cannotMove = false;
                }
                if (invalidMove) {
                    // Same layout as the no-move banner. After it, the human can pick another peg
                    // because moveRequired was set again.
                    graphics.setColor(bg);
                    graphics.fillRect(scrWid / 2 - 85, (getHeight() / 2) - 75, 170, 50);
                    graphics.setColor(255, 0, 0);
                    graphics.drawRect(scrWid / 2 - 86, (getHeight() / 2) - 74, 169, 49);
                    graphics.setColor(tc);
                    graphics.setFont(font);
                    graphics.drawString("Invalid Move!!!", scrWid / 2, (getHeight() / 2) - 70, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString("Select some other Peg.", scrWid / 2, (getHeight() / 2) - 50, Graphics.TOP | Graphics.HCENTER);
                    Thread.sleep(2000L);
                    invalidMove = false;
                }
                if (winnerConfirmed) {
                    // Cleared first, so the switch to the result screen happens once per win.
                    winnerConfirmed = false;
                    // Assigned directly rather than through setState, so extraWait and the
                    // per-state setup are left as they are. Clearing turnAi lets keys work again
                    // on the result screen.
                    state = GAME_OVER;
                    turnAi = false;
                }
                Thread.sleep(BASE_WAIT + extraWait);
            } catch (Exception e) {
                // Any exception, from drawing or from an interrupted sleep, is printed, and the
                // loop carries on with the next pass.
                System.out.println(" Exception in while loop of run is " + e);
            }
        }
        //for ending the animation
        repaint();
        //flush all pending repaint events
        serviceRepaints();
    }

    /**
     * Draws the background and board at the origin, the four start images, the highlight on
     * activeSlot and the turn label. Start slot 0 always shows the own color, and slots 1..3 show
     * turnColor[0..2] even when fewer opponents play.
     */
    private void drawBoard() {
        int index = 0;
        graphics.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(boardImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        drawX[0] = startX[0];
        drawY[0] = startY[0];
        drawWidth[0] = (int) (startImages[pegColor].getWidth() - imgScale * startImages[pegColor].getWidth());
        drawHeight[0] = (int) (startImages[pegColor].getHeight() - imgScale * startImages[pegColor].getHeight());
        graphics.drawImage(startImages[pegColor], drawX[0], drawY[0], Graphics.LEFT | Graphics.TOP);
        index++;
        // index runs 1..3 alongside i. The i == 2 branch reads slot 3 directly, which is the same
        // slot.
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                drawX[0] = startX[3];
                drawY[0] = startY[3];
                drawWidth[0] = (int) (startImages[2].getWidth() - imgScale * startImages[2].getWidth());
                drawHeight[0] = (int) (startImages[2].getHeight() - imgScale * startImages[2].getHeight());
                graphics.drawImage(startImages[turnColor[2]], drawX[0], drawY[0], Graphics.LEFT | Graphics.TOP);
            } else {
                drawX[0] = startX[index];
                drawY[0] = startY[index];
                drawWidth[0] = (int) (startImages[i].getWidth() - imgScale * startImages[i].getWidth());
                drawHeight[0] = (int) (startImages[i].getHeight() - 0.8 * startImages[i].getHeight());
                graphics.drawImage(startImages[turnColor[i]], drawX[0], drawY[0], Graphics.LEFT | Graphics.TOP);
            }
            index++;
        }
        //for drawing the turn select image
        drawX[0] = startX[activeSlot];
        // The highlight image is drawn at the active start slot's top-left, so it overlays that
        // nest.
        drawY[0] = startY[activeSlot];
        if (activeSlot == 1 || activeSlot == 2) {
            drawWidth[0] = (int) (startImages[activeSlot].getWidth() - imgScale * startImages[activeSlot].getWidth());
            drawHeight[0] = (int) (startImages[activeSlot].getHeight() - 0.8 * startImages[activeSlot].getHeight());
        }
        graphics.drawImage(turnSelectImage, drawX[0], drawY[0], Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0x000000);
        // Names the side to move, centered 30 pixels below mid-height.
        graphics.drawString("Turn Of " + colorBox[turnOfPlayer], scrWid / 2, (getHeight() / 2) + 30, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * A peg off the outer track moves only while its distance is below 57. A finished peg sits at
     * 56 and is held in place by the home-move check. A peg in the nest leaves it only on a 6 or
     * 1; on another throw it goes to the same check, which refuses it.
     */
    private void movePeg() {
        if (onHomeColumn[turnOfPlayer][selectedPeg] == -1
                && (pegPosition[turnOfPlayer][selectedPeg] != -1 || diceValue == 6 || diceValue == 1)) {
            // Handles launching from the nest and every move of a peg still on the outer track,
            // including the step that enters the home column.
            moveOnTrack();
        } else if (pegDistance[turnOfPlayer][selectedPeg] < 57) {
            moveOnHomeColumn();
        }
        logDebug(" pegPosition[" + turnOfPlayer + "][" + selectedPeg + "] " + pegPosition[turnOfPlayer][selectedPeg]
                + "pegDistance[turnOfPlayer][selectedPeg]==" + pegDistance[turnOfPlayer][selectedPeg]);
    }

    /**
     * Ends in one of three ways: the peg moves, the human's pick is refused and the turn stays
     * open, or the throw is passed. Example: a peg on home square 2 with a 3 gives 6 - 2 = 4 > 3,
     * so it moves to square 5 with distance 56 and checkPegFinished marks it home. With a 4 it is
     * refused.
     */
    private void moveOnHomeColumn() {
        if (isSelectedHomeMoveValid()) {
            // Position and distance grow by the same throw, which keeps position equal to distance
            // - 51 in the home column.
            pegPosition[turnOfPlayer][selectedPeg] += diceValue;
            pegDistance[turnOfPlayer][selectedPeg] += diceValue;
            validMove = true;
            checkPegFinished();
            return;
        }
        // The human still has a peg on the outer track, so this choice is rejected rather than
        // passed. Setting moveRequired again lets fire be pressed on another peg, and validMove
        // false stops endTurn from passing the turn.
        if (hasPegOnTrack() && turnOfPlayer == pegColor) {
            logDebug("Invalid Move !!! Select some other Peg");
            invalidMove = true;
            validMove = false;
            moveRequired = true;
            return;
        }
        // For an opponent nothing is flagged, and its move is simply dropped.
        if (hasPegOnTrack() && turnOfPlayer != pegColor) {
            logDebug("in moveOnHomeColumn() & turnOfPlayer != pegColor");
            logDebug("Invalid Move !!! Selecting some other Peg");
            return;
        }
        // Every peg of the side is in the nest or in the home column, and this one cannot use the
        // throw, so the throw is passed with a banner.
        logDebug("No Valid Move Possible !! Press Enter to Pass Chance");
        cannotMove = true;
        validMove = true;
    }

    // marks the selected peg as home and checks whether its color has won
    private boolean checkPegFinished() {
        // Distance 56 is home square 5, the last one. A peg counts as finished exactly when
        // pegPosition is 5 and pegDistance is 56, and the selection code tests that same pair to
        // skip finished pegs.
        if (pegDistance[turnOfPlayer][selectedPeg] == 56) {
            // moveSelection acts only while moveRequired is set; it steps the cursor to a
            // lower-indexed peg that is not finished.
            moveSelection('D');
            logDebug("pegDistance[" + turnOfPlayer + "][" + selectedPeg + "] = " + pegDistance[turnOfPlayer][selectedPeg]);
            finished[turnOfPlayer][selectedPeg] = 1;
            logDebug("finished[" + turnOfPlayer + "][" + selectedPeg + "] = " + finished[turnOfPlayer][selectedPeg]);
            // Only i == turnOfPlayer matches, so exactly one count goes up.
            for (int i = 0; i < 4; i++) {
                if (turnOfPlayer == i) {
                    System.out.println("In TOF :" + turnOfPlayer);
                    finishedCounts[i] = finishedCounts[i] + 1;
                    // A color wins when its fourth peg finishes. The run loop then sees
                    // winnerConfirmed and switches to GAME_OVER, and endTurn starts no further
                    // opponent turn.
                    if (finishedCounts[i] == 4) {
                        winner = turnOfPlayer;
                        winnerConfirmed = true;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True when turnOfPlayer has at least one peg out of the nest and not yet in its home column.
     */
    private boolean hasPegOnTrack() {
        int count = 0;
        for (int i = 0; i < 4; i++) {
            if (onHomeColumn[turnOfPlayer][i] == -1 && pegPosition[turnOfPlayer][i] != -1) {
                count++;
            }
        }
        if (count >= 1) {
            return true;
        }
        return false;
    }

    /**
     * A home-column peg on square p may move d only while 6 - p > d, so it must land on square 5
     * or earlier. From square 1 a 4 is allowed, since 5 > 4 lands on 5, but a 5 is not. Pegs on
     * the track or in the nest always fail.
     */
    private boolean isSelectedHomeMoveValid() {
        boolean movable = false;
        int position = pegPosition[turnOfPlayer][selectedPeg];
        if (onHomeColumn[turnOfPlayer][selectedPeg] != -1 && homeSize - position > diceValue) {
            movable = true;
        }
        return movable;
    }

    // sends back every opponent peg standing on the square the selected peg landed on
    private void capturePegs() {
        // The human's pegs can capture pegs of turnColor[0] to turnColor[noOfOpponents - 1]. An
        // opponent's pegs can capture the human's pegs and those of other active opponents.
        if (turnOfPlayer == pegColor) {
            for (int i = 0; i < noOfOpponents; i++) {
                for (int k = 0; k < 4; k++) {
                    // A hit needs the same track index, both pegs on the outer track, and a target
                    // index not below the mover's last capture index.
                    if (pegPosition[turnOfPlayer][selectedPeg] == pegPosition[turnColor[i]][k]
                            && pegPosition[turnColor[i]][k] >= lastCapPos[turnOfPlayer][selectedPeg]
                            && onHomeColumn[turnOfPlayer][selectedPeg] == -1
                            && onHomeColumn[turnColor[i]][k] == -1) {
                        // The index is recorded even when the target stands on its own start
                        // square and is spared.
                        lastCapPos[turnOfPlayer][selectedPeg] = pegPosition[turnOfPlayer][selectedPeg];
                        // A peg on its color's start square is spared, and a nest peg (-1) is
                        // never hit. Example: an opponent whose startPos is 21, standing on 21,
                        // survives when the human lands there.
                        if ((pegPosition[turnColor[i]][k] != -1) & (pegPosition[turnColor[i]][k] != startPos[turnColor[i]])) {
                            // pegKilled and killeesName are read only by the run loop, which
                            // shows the banner on its next frame and then clears the flag.
                            pegKilled = true;
                            killeesName = colorBox[turnColor[i]];
                            // The victim goes back to the nest with its distance and capture mark
                            // at 0, so it needs a 6 or 1 to launch again.
                            pegPosition[turnColor[i]][k] = -1;
                            lastCapPos[turnColor[i]][k] = 0;
                            pegDistance[turnColor[i]][k] = 0;
                        }
                    }
                }
            }
        } else if (turnOfPlayer != pegColor) {
            // For an opponent mover, k indexes the human's pegs and turnColor[i]'s pegs in the
            // same pass.
            for (int i = 0; i < noOfOpponents; i++) {
                for (int k = 0; k < 4; k++) {
                    if (pegPosition[turnOfPlayer][selectedPeg] == pegPosition[pegColor][k]
                            && pegPosition[pegColor][k] >= lastCapPos[turnOfPlayer][selectedPeg]
                            && onHomeColumn[turnOfPlayer][selectedPeg] == -1
                            && onHomeColumn[turnColor[i]][k] == -1
                            && onHomeColumn[pegColor][k] == -1) {
                        lastCapPos[turnOfPlayer][selectedPeg] = pegPosition[turnOfPlayer][selectedPeg];
                        if ((pegPosition[pegColor][k] != -1) & (pegPosition[pegColor][k] != startPos[pegColor])) {
                            pegKilled = true;
                            killeesName = colorBox[pegColor];
                            pegPosition[pegColor][k] = -1;
                            lastCapPos[pegColor][k] = 0;
                            pegDistance[pegColor][k] = 0;
                        }
                    } else if (pegPosition[turnOfPlayer][selectedPeg] == pegPosition[turnColor[i]][k]
                            && pegPosition[turnColor[i]][k] >= lastCapPos[turnOfPlayer][selectedPeg]
                            && turnColor[i] != turnOfPlayer
                            && onHomeColumn[turnOfPlayer][selectedPeg] == -1
                            && onHomeColumn[turnColor[i]][k] == -1) {
                        lastCapPos[turnOfPlayer][selectedPeg] = pegPosition[turnOfPlayer][selectedPeg];
                        if ((pegPosition[turnColor[i]][k] != -1) & (pegPosition[turnColor[i]][k] != startPos[turnColor[i]])) {
                            pegKilled = true;
                            killeesName = colorBox[turnColor[i]];
                            pegPosition[turnColor[i]][k] = -1;
                            lastCapPos[turnColor[i]][k] = 0;
                            pegDistance[turnColor[i]][k] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the throw to the distance walked and to the track index. Once the distance passes 50,
     * the peg leaves the track for its home column instead. A launch puts the peg on startPos with
     * its distance still 0 and runs no capture check.
     */
    private void moveOnTrack() {
        // Throws other than 6 and 1 can only move a peg already out of the nest, and movePeg sends
        // only such pegs here for these throws.
        if (diceValue != 6 && diceValue != 1) {
            pegDistance[turnOfPlayer][selectedPeg] += diceValue;
            // The > 50 test makes distance 51 the first home square. A peg at distance 50 with a 6
            // reaches 56, which is home square 5, and finishes at once.
            if (pegDistance[turnOfPlayer][selectedPeg] > 50 && onHomeColumn[turnOfPlayer][selectedPeg] == -1) {
                onHomeColumn[turnOfPlayer][selectedPeg] = 1;
                // Entering the home column turns distance into a home index 0..5. Distance 51
                // gives square 0 and 56 gives square 5, and from then on pegPosition stays equal
                // to pegDistance - 51 because both grow by the same throw. Example: distance 47
                // plus a 5 is 52, and 52 % 50 - 1 puts the peg on home square 1.
                pegPosition[turnOfPlayer][selectedPeg] = pegDistance[turnOfPlayer][selectedPeg] % 50 - 1;
            } else {
                // Track indices wrap at 52. Example: index 49 plus 4 is 53, and 53 % 52 gives
                // square 1.
                pegPosition[turnOfPlayer][selectedPeg] = pegPosition[turnOfPlayer][selectedPeg] + diceValue;
                if (pegPosition[turnOfPlayer][selectedPeg] >= 51) {
                    pegPosition[turnOfPlayer][selectedPeg] = pegPosition[turnOfPlayer][selectedPeg] % 52;
                }
                // Captures are checked only on the outer track, after the new index is known.
                capturePegs();
            }
        } else if (pegPosition[turnOfPlayer][selectedPeg] == -1) {
            // a six or one launches the peg from the nest
            pegPosition[turnOfPlayer][selectedPeg] = startPos[turnOfPlayer];
        } else {
            // A 6 or 1 on a peg already out of the nest moves it exactly as any other throw does
            // in the branch above.
            pegDistance[turnOfPlayer][selectedPeg] += diceValue;
            if (pegDistance[turnOfPlayer][selectedPeg] > 50 && onHomeColumn[turnOfPlayer][selectedPeg] == -1) {
                onHomeColumn[turnOfPlayer][selectedPeg] = 1;
                pegPosition[turnOfPlayer][selectedPeg] = pegDistance[turnOfPlayer][selectedPeg] % 50 - 1;
            } else {
                pegPosition[turnOfPlayer][selectedPeg] = pegPosition[turnOfPlayer][selectedPeg] + diceValue;
                if (pegPosition[turnOfPlayer][selectedPeg] >= 51) {
                    pegPosition[turnOfPlayer][selectedPeg] = pegPosition[turnOfPlayer][selectedPeg] % 52;
                }
                capturePegs();
            }
        }
        // Runs after every track move, including launches, but only a distance of exactly 56
        // counts as finished.
        checkPegFinished();
    }

    /**
     * Draws the own pegs from index 3 down, then each active opponent's pegs. Each side also gets
     * a finished count at the left edge: own at y 180, opponents at 210, 240 and 270.
     */
    private void drawPegs() {
        for (int i = 3; i >= 0; i--) {
            if (pegPosition[pegColor][i] == -1) {
                tmpX = nestX[pegColor][i] - (int) (pegWidth * pegScale) / 2;
                tmpY = (int) (nestY[pegColor][i] - pegHeight * pegScale);
            } else if (onHomeColumn[pegColor][i] == -1) {
                tmpX = trackX[pegPosition[pegColor][i]] - (int) (pegWidth * pegScale) / 2;
                tmpY = (int) (trackY[pegPosition[pegColor][i]] - pegHeight * pegScale);
                for (int j = 0; j < 4; j++) {
                    if (i != j) {
                        // stack pegs sharing a square
                        if (pegPosition[pegColor][i] == pegPosition[pegColor][j] && onHomeColumn[pegColor][j] == -1) {
                            // Each other peg on the same square adds a copy 3 pixels higher, so
                            // stacked pegs show as an offset column.
                            graphics.drawImage(pegImages[pegColor], tmpX, tmpY -= 3, Graphics.LEFT | Graphics.TOP);
                        }
                    } else {
                        tmpX = trackX[pegPosition[pegColor][i]] - (int) (pegWidth * pegScale) / 2;
                        tmpY = (int) (trackY[pegPosition[pegColor][i]] - pegHeight * pegScale);
                        graphics.drawImage(pegImages[pegColor], tmpX, tmpY, Graphics.LEFT | Graphics.TOP);
                    }
                }
            } else {
                // The own pegs in the home column always use home row 0.
                tmpX = homeX[0][pegPosition[pegColor][i]] - (int) (pegWidth * pegScale) / 2;
                tmpY = (int) (homeY[0][pegPosition[pegColor][i]] - pegHeight * pegScale);
                for (int j = 0; j < 4; j++) {
                    if (i != j) {
                        if (pegPosition[pegColor][i] == pegPosition[pegColor][j] && onHomeColumn[pegColor][j] != -1) {
                            graphics.drawImage(pegImages[pegColor], tmpX, tmpY -= 3, Graphics.LEFT | Graphics.TOP);
                        }
                    } else {
                        tmpX = homeX[0][pegPosition[pegColor][i]] - (int) (pegWidth * pegScale) / 2;
                        tmpY = (int) (homeY[0][pegPosition[pegColor][i]] - pegHeight * pegScale);
                        graphics.drawImage(pegImages[pegColor], tmpX, tmpY, Graphics.LEFT | Graphics.TOP);
                    }
                }
            }
            graphics.drawImage(pegImages[pegColor], tmpX, tmpY, Graphics.LEFT | Graphics.TOP);
        }
        graphics.drawImage(pegImages[pegColor], 10, 180, Graphics.LEFT | Graphics.TOP);
        graphics.drawString("  - " + finishedCounts[pegColor], 20, 185, Graphics.LEFT | Graphics.TOP);
        // Only the first noOfOpponents entries of turnColor are drawn; the other colors have no
        // pegs on screen.
        for (int i = 0; i < noOfOpponents; i++) {
            for (int j = 0; j < 4; j++) {
                if (pegPosition[turnColor[i]][j] == -1) {
                    tmpX = nestX[turnColor[i]][j] - (int) (pegWidth * pegScale) / 2;
                    tmpY = (int) (nestY[turnColor[i]][j] - pegHeight * pegScale);
                    graphics.drawImage(pegImages[turnColor[i]], tmpX, tmpY, Graphics.LEFT | Graphics.TOP);
                } else {
                    tmpX = trackX[pegPosition[turnColor[i]][j]] - (int) (pegWidth * pegScale) / 2;
                    tmpY = (int) (trackY[pegPosition[turnColor[i]][j]] - pegHeight * pegScale);
                    if (onHomeColumn[turnColor[i]][j] == -1) {
                        for (int k = 0; k < 4; k++) {
                            if (j != k) {
                                if (pegPosition[turnColor[i]][j] == pegPosition[turnColor[i]][k] && onHomeColumn[turnColor[i]][k] == -1) {
                                    graphics.drawImage(pegImages[turnColor[i]], tmpX, tmpY -= 3, Graphics.LEFT | Graphics.TOP);
                                }
                            } else {
                                tmpX = trackX[pegPosition[turnColor[i]][j]] - (int) (pegWidth * pegScale) / 2;
                                tmpY = (int) (trackY[pegPosition[turnColor[i]][j]] - pegHeight * pegScale);
                                graphics.drawImage(pegImages[turnColor[i]], tmpX, tmpY, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                    } else {
                        // Opponent i uses home row i + 1, which matches its start slot in
                        // drawBoard.
                        tmpX = homeX[i + 1][pegPosition[turnColor[i]][j]] - (int) (pegWidth * pegScale) / 2;
                        tmpY = (int) (homeY[i + 1][pegPosition[turnColor[i]][j]] - pegHeight * pegScale);
                        for (int k = 0; k < 4; k++) {
                            if (j != k) {
                                if (pegPosition[turnColor[i]][j] == pegPosition[turnColor[i]][k] && onHomeColumn[turnColor[i]][k] != -1) {
                                    graphics.drawImage(pegImages[turnColor[i]], tmpX, tmpY -= 3, Graphics.LEFT | Graphics.TOP);
                                }
                            } else {
                                tmpX = homeX[i + 1][pegPosition[turnColor[i]][j]] - (int) (pegWidth * pegScale) / 2;
                                tmpY = (int) (homeY[i + 1][pegPosition[turnColor[i]][j]] - pegHeight * pegScale);
                                graphics.drawImage(pegImages[turnColor[i]], tmpX, tmpY, Graphics.LEFT | Graphics.TOP);
                            }
                        }
                    }
                }
                if (i < 2) {
                    graphics.drawImage(pegImages[turnColor[i]], 10, 210 + i * 30, Graphics.LEFT | Graphics.TOP);
                    graphics.drawString("  - " + finishedCounts[turnColor[i]], 20, 215 + i * 30, Graphics.LEFT | Graphics.TOP);
                } else if (i == 2) {
                    graphics.drawImage(pegImages[turnColor[i]], 10, 210 + i * 30, Graphics.LEFT | Graphics.TOP);
                    graphics.drawString("  - " + finishedCounts[turnColor[i]], 20, 215 + i * 30, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    /**
     * Soft-key captions sit 30 pixels above the bottom edge, the left one at x 5 and the right one
     * at scrWid - 30.
     */
    private void drawLeftLabel(String s) {
        graphics.setColor(0x000000);
        graphics.drawString(s, 5, scrHit - 30, Graphics.TOP | Graphics.LEFT);
    }

    //draw right side soft button
    private void drawRightLabel(String s) {
        graphics.setColor(0x000000);
        graphics.drawString(s, scrWid - 30, scrHit - 30, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws one frame for the current state into the buffer. run calls it on every pass, and some
     * key handlers call it directly after a state change. Exceptions are swallowed, so a bad frame
     * does not stop the loop.
     */
    private void drawScreen() {
        try {
            switch (state) {
                case PRESS_KEY_SCREEN:
                    // setState resets extraWait to 0, so this state sets its delay again on each
                    // frame.
                    extraWait = 400;
                    graphics.setFont(font);
                    graphics.setColor(bg);
                    // On one frame the prompt is written over the previous frame's splash; on the
                    // next the splash is redrawn. The prompt therefore blinks.
                    if (blinked) {
                        graphics.drawString("Press Any Key to Continue...", scrWid / 2, 295, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        graphics.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        graphics.drawString("All Rights Reserved", scrWid / 2, 80, Graphics.TOP | Graphics.HCENTER);
                        graphics.drawString("Northwind Studio", scrWid / 2, 100, Graphics.TOP | Graphics.HCENTER);
                    }
                    blinked = !blinked;
                    return;
                case LOGO_SCREEN:
                    graphics.setColor(bg);
                    graphics.fillRect(0, 0, getWidth(), getHeight());
                    graphics.drawImage(logoImage, scrWid / 2, (scrHit / 2) - 40, Graphics.TOP | Graphics.HCENTER);
                    // run reads this after its 1 second sleep to move on to the splash.
                    nextState = SPLASH_SCREEN;
                    return;
                case SPLASH_SCREEN:
                    graphics.setFont(font);
                    graphics.setColor(bg);
                    graphics.drawImage(splashImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    graphics.drawString("All Rights Reserved", scrWid / 2, 80, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString("Northwind Studio", scrWid / 2, 100, Graphics.TOP | Graphics.HCENTER);
                    // Becomes the target of the first key pressed on the press-key screen.
                    nextState = HOME_SCREEN;
                    return;
                case HOME_SCREEN:
                    drawMenu(homeMenuItems);
                    nextState = HOME_SCREEN;
                    graphics.setColor(0x000000);
                    graphics.setFont(font);
                    graphics.drawString("Select", 5, scrHit - 15, Graphics.TOP | Graphics.LEFT);
                    return;
                case ABOUT_SCREEN:
                    drawAbout();
                    return;
                case INSTRUCTIONS_SCREEN:
                    drawHelp();
                    nextState = HOME_SCREEN;
                    return;
                case OPTIONS_SCREEN:
                    graphics.drawImage(aboutImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    graphics.setFont(font);
                    // The options menu's two items are the owner's current sound and vibration
                    // status strings.
                    drawMenu(getSoundItems());
                    graphics.setColor(0x000000);
                    graphics.setFont(font);
                    graphics.drawString("Back", scrWid - 30, scrHit - 15, Graphics.TOP | Graphics.LEFT);
                    return;
                // Nothing is drawn here: setState has already handed the display to the setup
                // form.
                case SELECT_COLOR_SCREEN:
                    return;
                case IDLE_SCREEN:
                    extraWait = 0;
                    return;
                case GAME_PLAY:
                    // Music is stopped on every frame of play.
                    SoundManager.stopMusic();
                    // The order matters: board, then pegs, then the cursor, then the die on top.
                    drawBoard();
                    drawPegs();
                    if (moveRequired) {
                        drawCursor();
                    }
                    drawRollControl();
                    drawDice(diceValue);
                    return;
                case GAME_REDRAW:
                    drawBoard();
                    drawRollControl();
                    drawPegs();
                    if (moveRequired) {
                        drawCursor();
                        return;
                    }
                    break;
                case RESUME_SCREEN:
                    drawMenu(resumeMenuItems);
                    nextState = HOME_SCREEN;
                    graphics.setColor(0x000000);
                    graphics.setFont(font);
                    graphics.drawString("Select", 5, scrHit - 15, Graphics.TOP | Graphics.LEFT);
                    return;
                case CONTINUE_SCREEN:
                    drawMenu(continueMenuItems);
                    nextState = CONTINUE_SCREEN;
                    graphics.setColor(0x000000);
                    graphics.setFont(font);
                    graphics.drawString("Select", 5, scrHit - 15, Graphics.TOP | Graphics.LEFT);
                    return;
                // winner is static and keeps the last winning color. The text compares it with the
                // own color.
                case GAME_OVER:
                    graphics.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    graphics.setFont(font);
                    if (winner != pegColor) {
                        resultText = "  SORRY";
                    } else if (winner == pegColor) {
                        resultText = "  CONGRATS";
                    }
                    graphics.drawString(resultText + " " + colorBox[winner] + " WINS !!!", scrWid / 2, (getHeight() / 2), Graphics.TOP | Graphics.HCENTER);
                    graphics.setColor(tc);
                    drawLeftLabel("OK");
                    break;
                default:
                    break;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * While rolling, each frame rerolls ten times and clears moveRequired, and needReselection
     * makes the cursor jump to a fresh peg for the new throw. The right caption shows Stop, or
     * Start followed by the current player index.
     */
    private void drawRollControl() {
        if (rolling == true) {
            drawRightLabel("Stop");
            for (int i = 0; i < 10; i++) {
                rollDie();
            }
            needReselection = true;
            moveRequired = false;
            return;
        }
        drawRightLabel("Start : " + turnOfPlayer);
    }

    /**
     * Same test as isSelectedHomeMoveValid but for any peg, with the extra rule that the distance
     * is below 57.
     */
    private boolean isHomeMoveValid(int peg) {
        boolean movable = false;
        int position = pegPosition[turnOfPlayer][peg];
        if (onHomeColumn[turnOfPlayer][peg] != -1 && pegDistance[turnOfPlayer][peg] < 57 && homeSize - position > diceValue) {
            movable = true;
        }
        return movable;
    }

    // picks the peg the cursor starts on for the current throw
    private void autoSelectPeg() {
        // For a throw other than 6 or 1, this picks the first peg out of the nest that is not
        // finished and can move: a track peg always, a home-column peg only if isHomeMoveValid
        // passes. If none qualifies, selectedPeg keeps its old value.
        int finishedSeen = 0;
        if (diceValue != 6 && diceValue != 1) {
            if (diceValue != 6) {
                for (int p = 0; p < 4; p++) {
                    if (pegPosition[turnOfPlayer][p] != -1 && (pegPosition[turnOfPlayer][p] != 5 || pegDistance[turnOfPlayer][p] != 56)) {
                        if ((pegDistance[turnOfPlayer][p] == 56) & (finishedSeen == 0)) {
                            finishedSeen = 1;
                        } else if (onHomeColumn[turnOfPlayer][p] != -1) {
                            if (isHomeMoveValid(p)) {
                                selectedPeg = p;
                                // p = 4 ends the scan at the first match.
                                p = 4;
                            }
                        } else if (onHomeColumn[turnOfPlayer][p] == -1) {
                            selectedPeg = p;
                            p = 4;
                        }
                    }
                }
            }
        } else {
            // For a 6 or 1 with a peg still in the nest, an opponent takes its first nest peg, so
            // it launches whenever it can. The human's cursor starts on the first peg that is not
            // finished.
            for (int p = 0; p < 4; p++) {
                if (countPegsInNest() > 0) {
                    if (pegPosition[turnOfPlayer][p] == -1 && turnAi) {
                        selectedPeg = p;
                        p = 4;
                    } else if ((pegPosition[turnOfPlayer][p] == -1 || pegPosition[turnOfPlayer][p] != 5 || pegDistance[turnOfPlayer][p] != 56) && !turnAi) {
                        selectedPeg = p;
                        p = 4;
                    }
                } else if (pegPosition[turnOfPlayer][p] != -1) {
                    if ((pegDistance[turnOfPlayer][p] == 56) & (finishedSeen == 0)) {
                        finishedSeen = 1;
                    } else if (onHomeColumn[turnOfPlayer][p] != -1) {
                        if (isHomeMoveValid(p)) {
                            selectedPeg = p;
                            p = 4;
                        }
                    } else if (onHomeColumn[turnOfPlayer][p] == -1) {
                        selectedPeg = p;
                        p = 4;
                    }
                }
            }
        }
        logDebug(" selectedPeg is " + selectedPeg);
    }

    /**
     * Counts the pegs of turnOfPlayer whose position is -1.
     */
    private int countPegsInNest() {
        int count = 0;
        for (int i = 0; i < 4; i++) {
            if (pegPosition[turnOfPlayer][i] == -1) {
                count++;
            }
        }
        return count;
    }

    // moves the peg selection down ('D') or up ('U')
    private void moveSelection(char direction) {
        // Steps selectedPeg down (index - 1) or up (index + 1), wrapping between 0 and 3, and
        // tries at most three other pegs. For a throw other than 6 or 1 it skips nest pegs and
        // finished pegs; for a 6 or 1 it skips only finished pegs. Nothing happens unless
        // moveRequired is set.
        switch (direction) {
            case 'D':
                if (diceValue != 6 && diceValue != 1) {
                    if (diceValue != 6 && moveRequired) {
                        int peg = selectedPeg - 1;
                        for (int tries = 0; tries < 3; tries++) {
                            // Example: from peg 0, going down tries pegs 3, 2 and 1 in turn.
                            if (peg < 0) {
                                peg = 3;
                            }
                            if (pegPosition[turnOfPlayer][peg] != -1 && (pegPosition[turnOfPlayer][peg] != 5 || pegDistance[turnOfPlayer][peg] != 56)) {
                                selectedPeg = peg;
                                // tries = 4 ends the loop on the first acceptable peg.
                                tries = 4;
                            } else {
                                peg--;
                            }
                        }
                    }
                    break;
                }
                if (moveRequired) {
                    int peg = selectedPeg - 1;
                    for (int tries = 0; tries < 3; tries++) {
                        if (peg < 0) {
                            peg = 3;
                        }
                        if (pegPosition[turnOfPlayer][peg] != -1 && pegPosition[turnOfPlayer][peg] == 5 && pegDistance[turnOfPlayer][peg] == 56) {
                            peg--;
                        } else {
                            selectedPeg = peg;
                            tries = 4;
                        }
                    }
                }
                break;
            case 'U':
                if (diceValue != 6 && diceValue != 1) {
                    if (diceValue != 6 && moveRequired) {
                        int peg = selectedPeg + 1;
                        for (int tries = 0; tries < 3; tries++) {
                            if (peg > 3) {
                                peg = 0;
                            }
                            if (pegPosition[turnOfPlayer][peg] != -1 && (pegPosition[turnOfPlayer][peg] != 5 || pegDistance[turnOfPlayer][peg] != 56)) {
                                selectedPeg = peg;
                                tries = 4;
                            } else {
                                peg++;
                            }
                        }
                    }
                    break;
                }
                if (moveRequired) {
                    int peg = selectedPeg + 1;
                    for (int tries = 0; tries < 3; tries++) {
                        if (peg > 3) {
                            peg = 0;
                        }
                        // Going up with a 6 or 1 skips every peg while turnAi is set, which leaves
                        // the selection unchanged.
                        if (pegPosition[turnOfPlayer][peg] != -1 && pegPosition[turnOfPlayer][peg] == 5 && pegDistance[turnOfPlayer][peg] == 56 || turnAi) {
                            peg++;
                        } else {
                            selectedPeg = peg;
                            tries = 4;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // draws the blinking cursor over the selected peg
    private void drawCursor() {
        // autoSelectPeg runs once per throw. After that the arrow keys own selectedPeg until the
        // next roll.
        if (needReselection) {
            autoSelectPeg();
            needReselection = false;
        }
        // The arrow is drawn on alternate frames; with extraWait at 100 each frame lasts about 120
        // ms.
        if (cursorShow) {
            if (pegPosition[turnOfPlayer][selectedPeg] == -1) {
                // The arrow's top-left is the peg's center: the peg image's top-left plus half its
                // scaled size.
                tmpX = nestX[turnOfPlayer][selectedPeg] - (int) (pegWidth * pegScale) / 2 - 1;
                tmpY = (int) (nestY[turnOfPlayer][selectedPeg] - pegHeight * pegScale);
                cursorX = tmpX + (int) (pegWidth * pegScale) / 2;
                cursorY = tmpY + (int) (pegHeight * pegScale) / 2;
                graphics.drawImage(mouseImage, cursorX, cursorY, Graphics.LEFT | Graphics.TOP);
            } else if (pegPosition[turnOfPlayer][selectedPeg] != -1) {
                try {
                    if (onHomeColumn[turnOfPlayer][selectedPeg] == -1) {
                        tmpX = trackX[pegPosition[turnOfPlayer][selectedPeg]] - (int) (pegWidth * pegScale) / 2 - 1;
                        tmpY = (int) (trackY[pegPosition[turnOfPlayer][selectedPeg]] - pegHeight * pegScale);
                        cursorX = tmpX + (int) (pegWidth * pegScale) / 2;
                        cursorY = tmpY + (int) (pegHeight * pegScale) / 2;
                        graphics.drawImage(mouseImage, cursorX, cursorY, Graphics.LEFT | Graphics.TOP);
                    } else {
                        // A home-column peg is looked up in the row of activeSlot. endTurn
                        // advances slot and turn together, so this is the row drawPegs uses for
                        // turnOfPlayer.
                        tmpX = homeX[activeSlot][pegPosition[turnOfPlayer][selectedPeg]] - (int) (pegWidth * pegScale) / 2 - 1;
                        tmpY = (int) (homeY[activeSlot][pegPosition[turnOfPlayer][selectedPeg]] - pegHeight * pegScale);
                        cursorX = tmpX + (int) (pegWidth * pegScale) / 2;
                        cursorY = tmpY + (int) (pegHeight * pegScale) / 2;
                        graphics.drawImage(mouseImage, cursorX, cursorY, Graphics.LEFT | Graphics.TOP);
                    }
                } catch (Exception e) {
                }
            }
        }
        // Set on every call, so while the cursor is shown it overrides setState's reset to 0.
        extraWait = 100;
        cursorShow = !cursorShow;
    }

    /**
     * Draws the blank die, the thrown value on the top face in active dots, and two side faces in
     * inactive dots whose values are fixed per throw. A value outside 1..6 leaves only the blank
     * die.
     */
    private void drawDice(int value) {
        diceDraws++;
        graphics.drawImage(blankDiceImage, diceX, diceY, Graphics.LEFT | Graphics.TOP);
        switch (value) {
            case 1:
                drawTopFace(1);
                drawLeftFace(2);
                drawRightFace(3);
                return;
            case 2:
                drawTopFace(2);
                drawLeftFace(3);
                drawRightFace(4);
                return;
            case 3:
                drawTopFace(3);
                drawLeftFace(5);
                drawRightFace(6);
                return;
            case 4:
                drawTopFace(4);
                drawLeftFace(5);
                drawRightFace(2);
                return;
            case 5:
                drawTopFace(5);
                drawLeftFace(1);
                drawRightFace(2);
                return;
            case 6:
                drawTopFace(6);
                drawLeftFace(3);
                drawRightFace(2);
                break;
            default:
                break;
        }
    }

    /**
     * Active dots are offset from diceX and diceY. The top face's center column is at x 25, and a
     * 6 is drawn as two rows of three.
     */
    private void drawTopFace(int dots) {
        switch (dots) {
            case 1:
                graphics.drawImage(dotActiveImage, diceX + 25, diceY + 10, Graphics.LEFT | Graphics.TOP);
                return;
            case 2:
                graphics.drawImage(dotActiveImage, diceX + 25, diceY + 4, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 25, diceY + 17, Graphics.LEFT | Graphics.TOP);
                return;
            case 3:
                graphics.drawImage(dotActiveImage, diceX + 25, diceY + 4, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 25, diceY + 10, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 25, diceY + 17, Graphics.LEFT | Graphics.TOP);
                return;
            case 4:
                graphics.drawImage(dotActiveImage, diceX + 12, diceY + 10, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 12, diceY + 10, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 25, diceY + 4, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 25, diceY + 17, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 38, diceY + 10, Graphics.LEFT | Graphics.TOP);
                return;
            case 5:
                graphics.drawImage(dotActiveImage, diceX + 12, diceY + 10, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 25, diceY + 4, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 25, diceY + 10, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 25, diceY + 17, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 38, diceY + 10, Graphics.LEFT | Graphics.TOP);
                return;
            case 6:
                graphics.drawImage(dotActiveImage, diceX + 13, diceY + 6, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 26, diceY + 6, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 38, diceY + 6, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 13, diceY + 13, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 26, diceY + 13, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotActiveImage, diceX + 38, diceY + 13, Graphics.LEFT | Graphics.TOP);
                break;
            default:
                break;
        }
    }

    /**
     * Inactive dots for the left side of the die, placed from about y 21 to y 46 below diceY.
     */
    private void drawLeftFace(int dots) {
        switch (dots) {
            case 1:
                graphics.drawImage(dotInactiveImage, diceX + 12, diceY + 33, Graphics.LEFT | Graphics.TOP);
                return;
            case 2:
                graphics.drawImage(dotInactiveImage, diceX + 9, diceY + 25, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 13, diceY + 40, Graphics.LEFT | Graphics.TOP);
                return;
            case 3:
                graphics.drawImage(dotInactiveImage, diceX + 5, diceY + 21, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 12, diceY + 33, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 18, diceY + 45, Graphics.LEFT | Graphics.TOP);
                return;
            case 4:
                graphics.drawImage(dotInactiveImage, diceX + 6, diceY + 22, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 17, diceY + 29, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 6, diceY + 37, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 17, diceY + 43, Graphics.LEFT | Graphics.TOP);
                return;
            case 5:
                graphics.drawImage(dotInactiveImage, diceX + 6, diceY + 22, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 17, diceY + 29, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 6, diceY + 37, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 17, diceY + 43, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 11, diceY + 32, Graphics.LEFT | Graphics.TOP);
                return;
            case 6:
                graphics.drawImage(dotInactiveImage, diceX + 2, diceY + 26, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 8, diceY + 22, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 7, diceY + 35, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 13, diceY + 31, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 13, diceY + 46, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 19, diceY + 43, Graphics.LEFT | Graphics.TOP);
                break;
            default:
                break;
        }
    }

    /**
     * Inactive dots for the right side of the die, placed from about x 30 to x 49 right of diceX.
     */
    private void drawRightFace(int dots) {
        switch (dots) {
            case 1:
                graphics.drawImage(dotInactiveImage, diceX + 40, diceY + 31, Graphics.LEFT | Graphics.TOP);
                return;
            case 2:
                graphics.drawImage(dotInactiveImage, diceX + 36, diceY + 42, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 46, diceY + 23, Graphics.LEFT | Graphics.TOP);
                return;
            case 3:
                graphics.drawImage(dotInactiveImage, diceX + 47, diceY + 21, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 41, diceY + 33, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 33, diceY + 46, Graphics.LEFT | Graphics.TOP);
                return;
            case 4:
                graphics.drawImage(dotInactiveImage, diceX + 34, diceY + 27, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 37, diceY + 44, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 46, diceY + 19, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 49, diceY + 35, Graphics.LEFT | Graphics.TOP);
                return;
            case 5:
                graphics.drawImage(dotInactiveImage, diceX + 34, diceY + 27, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 37, diceY + 44, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 46, diceY + 19, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 49, diceY + 35, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 42, diceY + 32, Graphics.LEFT | Graphics.TOP);
                return;
            case 6:
                graphics.drawImage(dotInactiveImage, diceX + 30, diceY + 29, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 37, diceY + 35, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 43, diceY + 41, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 35, diceY + 22, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 42, diceY + 28, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(dotInactiveImage, diceX + 48, diceY + 35, Graphics.LEFT | Graphics.TOP);
                break;
            default:
                break;
        }
    }

    /**
     * setState calls this rather than the loop, so it draws into the buffer and pushes it at once
     * with repaint and serviceRepaints. drawScreen has no case for the prompt states, so the loop
     * leaves the prompt in place.
     */
    private void drawOverridePrompt() {
        Font promptFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        graphics.drawImage(mainMenuImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0, 0, 0);
        graphics.setFont(promptFont);
        // getWidth() - scrWid is 0 while the canvas keeps its size from loadResources, so the text
        // starts at x 10, y 70.
        graphics.drawString("Do you want to Override the ", getWidth() - scrWid + 10, getHeight() - scrHit + 70, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("previous game? ", getWidth() - scrWid + 10, getHeight() - scrHit + 90, Graphics.TOP | Graphics.LEFT);
        drawLeftLabel("No");
        drawRightLabel("Yes");
        repaint();
        serviceRepaints();
    }

    /**
     * Same layout as the override prompt; the caller supplies the second line.
     */
    private void drawExitPrompt(String message) {
        Font promptFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        graphics.drawImage(mainMenuImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0, 0, 0);
        graphics.setFont(promptFont);
        graphics.drawString("Are you sure to exit the game ?", getWidth() - scrWid + 10, getHeight() - scrHit + 70, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(message, getWidth() - scrWid + 10, getHeight() - scrHit + 90, Graphics.TOP | Graphics.LEFT);
        drawLeftLabel("No");
        drawRightLabel("Yes");
        repaint();
        serviceRepaints();
    }

    /**
     * Fire action for the current state. The left soft key on the home menu and playTurn for
     * opponents also call it. In GAME_PLAY it completes a move: movePeg, then the draw-order
     * bookkeeping, then endTurn to pass or keep the turn.
     */
    private void handleSelectKey() {
        byte[] settingsBytes = null;
        switch (state) {
            case HOME_SCREEN:
                // Cleared so that options and help opened from here return to the home menu.
                invokedFromResume = false;
                switch (selectedIndex) {
                    case 0:
                        setState(SELECT_COLOR_SCREEN);
                        break;
                    case 1:
                        setState(OPTIONS_SCREEN);
                        break;
                    case 2:
                        setState(INSTRUCTIONS_SCREEN);
                        break;
                    case 3:
                        setState(ABOUT_SCREEN);
                        break;
                    case 4:
                        // Exit from the home menu stops the loop and asks the MIDlet to end, with
                        // no prompt.
                        SoundManager.stopMusic();
                        gameThread = null;
                        running = false;
                        midlet.destroyApp(false);
                        break;
                    default:
                        break;
                }
                return;
            case OPTIONS_SCREEN:
                switch (selectedIndex) {
                    case 0:
                        // Turning sound off calls setSoundEnabled(false); turning it on starts the
                        // music.
                        if (midlet.soundOn) {
                            midlet.soundStatus = "Sound Off";
                            midlet.soundOn = false;
                            SoundManager.setSoundEnabled(midlet.soundOn);
                        } else {
                            midlet.soundStatus = "Sound On";
                            midlet.soundOn = true;
                            SoundManager.startMusic();
                        }
                        break;
                    case 1:
                        // SoundManager.vibrate is called whichever way the flag turns.
                        if (midlet.vibrationOn) {
                            midlet.vibrationStatus = "Vibration Off";
                            midlet.vibrationOn = false;
                            SoundManager.vibrate();
                        } else {
                            midlet.vibrationStatus = "Vibration On";
                            midlet.vibrationOn = true;
                            SoundManager.vibrate();
                        }
                        break;
                    default:
                        break;
                }
                try {
                    // Both flags are saved as text joined by a space under the key Settings. Sound
                    // on with vibration off gives the bytes of "true false".
                    String settings = midlet.soundOn + " " + midlet.vibrationOn;
                    settingsBytes = settings.getBytes();
                } catch (Exception e) {
                }
                SaveStorage.saveData("Settings", settingsBytes);
                // Redrawn now, so the new label shows without waiting for the next loop frame.
                drawMenu(getSoundItems());
                return;
            case SELECT_COLOR_SCREEN:
                return;
            case GAME_PLAY:
                // moveRequired is cleared before moving, so a second fire press does nothing.
                // moveOnHomeColumn sets it again when the human's choice is refused.
                if (moveRequired) {
                    moveRequired = false;
                    movePeg();
                    // pegList and drawOrder are rebuilt after each move from the updated
                    // positions.
                    buildPegList();
                    computeDrawPositions();
                    sortDrawOrder();
                    endTurn();
                }
                break;
            case RESUME_SCREEN:
                // Options and help opened from the resume menu come back to it through this flag.
                invokedFromResume = true;
                switch (selectedIndex) {
                    case 0:
                        // Resume keeps the match: invokedFromResume is set, so setState skips
                        // initializeGame.
                        setState(GAME_PLAY);
                        break;
                    case 1:
                        setState(OPTIONS_SCREEN);
                        break;
                    case 2:
                        setState(INSTRUCTIONS_SCREEN);
                        break;
                    case 3:
                        // Main Menu asks for confirmation first. On that prompt the right soft key
                        // opens the continue menu and the left returns to the resume menu.
                        state = QUIT_GAME_PROMPT;
                        setState(QUIT_GAME_PROMPT);
                        break;
                    default:
                        break;
                }
                return;
            case CONTINUE_SCREEN:
                invokedFromResume = false;
                // Pages opened from the continue menu return to it, and Continue resumes the same
                // match.
                invokedFromContinue = true;
                switch (selectedIndex) {
                    case 0:
                        setState(GAME_PLAY);
                        break;
                    case 1:
                        // New Game first asks whether to override the match in progress.
                        setState(OVERRIDE_PROMPT);
                        break;
                    case 2:
                        setState(OPTIONS_SCREEN);
                        break;
                    case 3:
                        setState(INSTRUCTIONS_SCREEN);
                        break;
                    case 4:
                        setState(ABOUT_SCREEN);
                        break;
                    case 5:
                        SoundManager.stopMusic();
                        state = EXIT_PROMPT;
                        setState(EXIT_PROMPT);
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Left soft key for states without their own left-key case. Leaving play stops the die and
     * opens the resume menu; leaving the result screen opens the home menu.
     */
    final void backToMenu() {
        switch (state) {
            case SELECT_COLOR_SCREEN:
                showMainMenu();
                setState(HOME_SCREEN);
                graphics.setColor(0x000000);
                graphics.setFont(font);
                drawLeftLabel("Select");
                return;
            case GAME_PLAY:
                rolling = false;
                showMainMenu();
                setState(RESUME_SCREEN);
                return;
            case GAME_OVER:
                winnerConfirmed = false;
                showMainMenu();
                setState(HOME_SCREEN);
                graphics.setColor(0x000000);
                graphics.setFont(font);
                drawLeftLabel("Select");
                break;
            default:
                break;
        }
    }

    /**
     * Right soft key in GAME_PLAY: the first press starts the die, and the second stops it and
     * decides whether a move is needed. It is refused while a move is pending.
     */
    private void toggleRolling() {
        switch (state) {
            case GAME_PLAY:
                if (!moveRequired) {
                    rolling = !rolling;
                    if (rolling == false) {
                        // A 6 or 1 always asks for a move, since it can launch a peg from the
                        // nest.
                        if (diceValue == 6 || diceValue == 1) {
                            moveRequired = true;
                            if (turnOfPlayer != pegColor) { //pause for AI processing
                                // This sleep runs on the opponent's thread, so the stopped die
                                // stays visible before the move.
                                try {
                                    Thread.sleep(1000L);
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            // Other throws need a peg outside the nest; otherwise the turn ends at
                            // once. Example: all pegs at -1 with a 4 leaves moveRequired false for
                            // p 0..3, and endTurn is called at p == 3.
                            for (int p = 0; p < 4; p++) {
                                //start movement if there are any pegs in play
                                if (pegPosition[turnOfPlayer][p] != -1) {
                                    moveRequired = true;
                                    if (turnOfPlayer != pegColor) { //pause for AI processing
                                        try {
                                            Thread.sleep(1500L);
                                        } catch (Exception e) {
                                        }
                                    }
                                    break;
                                } else {
                                    moveRequired = false;
                                    if (p == 3 && !rolling) {
                                        endTurn();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Pushed at once, so the stopped value shows before any move.
        repaint();
        serviceRepaints();
    }

    /**
     * Runs on the platform's event thread. The soft keys are matched by raw code when the game
     * action is 0; after that UP, DOWN and FIRE are dispatched per state. Exceptions are printed
     * and swallowed.
     */
    public final void keyPressed(int keyCode) {
        try {
            // keys are ignored while an opponent plays its turn
            if (turnAi) {
                return;
            }
            // A fresh human key press clears any earlier refused-move mark.
            validMove = true;
            //any key pressed during splash screen is treated as a command for skipping
            if (state == PRESS_KEY_SCREEN) {
                // Any key leaves the press-key screen for nextState, the home menu, and draws that
                // menu at once.
                setState(nextState);
                if (nextState == HOME_SCREEN) {
                    showMainMenu();
                }
                return;
            }

            int ga = getGameAction(keyCode);
            switch (ga) {
                case 0:
                    if (keyCode == LEFT_SOFT_KEY) {
                        switch (state) {
                            case HOME_SCREEN:
                                handleSelectKey();
                                break;
                            case QUIT_GAME_PROMPT:
                                setState(RESUME_SCREEN);
                                break;
                            case EXIT_PROMPT:
                                setState(CONTINUE_SCREEN);
                                break;
                            case OVERRIDE_PROMPT:
                                setState(CONTINUE_SCREEN);
                                break;
                            // OK on the result screen goes straight to the home menu.
                            case GAME_OVER:
                                setState(HOME_SCREEN);
                                break;
                            default:
                                backToMenu();
                                break;
                        }
                        break;
                    }
                    if (keyCode == RIGHT_SOFT_KEY) {
                        switch (state) {
                            case ABOUT_SCREEN:
                                if (invokedFromContinue) {
                                    setState(CONTINUE_SCREEN);
                                } else {
                                    setState(HOME_SCREEN);
                                }
                                // Drawn at once instead of waiting for the loop's next frame.
                                drawScreen();
                                break;
                            case INSTRUCTIONS_SCREEN:
                                if (invokedFromResume) {
                                    setState(RESUME_SCREEN);
                                } else if (invokedFromContinue) {
                                    setState(CONTINUE_SCREEN);
                                } else {
                                    setState(HOME_SCREEN);
                                }
                                drawScreen();
                                break;
                            case OPTIONS_SCREEN:
                                if (invokedFromResume) {
                                    setState(RESUME_SCREEN);
                                } else if (invokedFromContinue) {
                                    setState(CONTINUE_SCREEN);
                                } else {
                                    setState(HOME_SCREEN);
                                }
                                drawScreen();
                                break;
                            case SELECT_COLOR_SCREEN:
                                if (!invokedFromContinue) {
                                    setState(CONTINUE_SCREEN);
                                } else {
                                    setState(HOME_SCREEN);
                                }
                                drawScreen();
                                break;
                            case GAME_PLAY:
                                toggleRolling();
                                break;
                            case QUIT_GAME_PROMPT:
                                state = CONTINUE_SCREEN;
                                setState(CONTINUE_SCREEN);
                                drawScreen();
                                return;
                            case EXIT_PROMPT:
                                // Yes on the exit prompt ends the loop and the MIDlet.
                                gameThread = null;
                                running = false;
                                midlet.destroyApp(false);
                                break;
                            case OVERRIDE_PROMPT:
                                invokedFromContinue = false;
                                // Yes on the override prompt opens color selection.
                                // invokedFromContinue is cleared so that the next GAME_PLAY entry
                                // starts a fresh match.
                                setState(SELECT_COLOR_SCREEN);
                                break;
                            default:
                                return;
                        }
                        break;
                    }
                    return;
                case UP:
                    switch (state) {
                        case HOME_SCREEN:
                            // Menus wrap: up from row 0 goes to the last row, which is 4 on the
                            // home menu.
                            if (selectedIndex > 0) {
                                selectedIndex--;
                                return;
                            }
                            selectedIndex = 4;
                            return;
                        case INSTRUCTIONS_SCREEN:
                            // Help scrolls the 17-line window by one line, and up stops at the
                            // top.
                            if (scrollOffset >= 1) {
                                scrollOffset--;
                                helpEnd--;
                            }
                            break;
                        case OPTIONS_SCREEN:
                            if (selectedIndex > 0) {
                                selectedIndex--;
                                return;
                            }
                            selectedIndex = 1;
                            return;
                        case GAME_PLAY:
                            moveSelection('U');
                            return;
                        case RESUME_SCREEN:
                            if (selectedIndex > 0) {
                                selectedIndex--;
                                return;
                            }
                            selectedIndex = 3;
                            return;
                        case CONTINUE_SCREEN:
                            if (selectedIndex > 0) {
                                selectedIndex--;
                                return;
                            }
                            selectedIndex = 5;
                            return;
                        default:
                            break;
                    }
                    break;
                case DOWN:
                    switch (state) {
                        case HOME_SCREEN:
                            if (selectedIndex < 4) {
                                selectedIndex++;
                                return;
                            }
                            selectedIndex = 0;
                            return;
                        case INSTRUCTIONS_SCREEN:
                            // Down stops once helpEnd reaches the 36 lines of help.
                            if (scrollOffset <= 21 && helpEnd < help.length) {
                                scrollOffset++;
                                helpEnd++;
                                return;
                            }
                            break;
                        case OPTIONS_SCREEN:
                            if (selectedIndex < 1) {
                                selectedIndex++;
                                return;
                            }
                            selectedIndex = 0;
                            break;
                        case GAME_PLAY:
                            moveSelection('D');
                            return;
                        case RESUME_SCREEN:
                            if (selectedIndex < 3) {
                                selectedIndex++;
                                return;
                            }
                            selectedIndex = 0;
                            return;
                        case CONTINUE_SCREEN:
                            if (selectedIndex < 5) {
                                selectedIndex++;
                                return;
                            }
                            selectedIndex = 0;
                            return;
                        default:
                            break;
                    }
                    break;
                case FIRE:
                    handleSelectKey();
                    break;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs pegList already allocated by initializeGame for the current noOfOpponents.
     */
    private void buildPegList() {
        // Rows 0..3 are the own pegs, followed by four rows per active opponent. Example with two
        // opponents: 12 rows, with rows 4..7 for turnColor[0] and rows 8..11 for turnColor[1].
        int cntr = 0;
        for (int i = 0; i < 4; i++) {
            pegList[i][0] = pegColor;
            pegList[i][1] = i;
            cntr++;
        }
        for (int i = 0; i < noOfOpponents; i++) {
            for (int j = 0; j < 4; j++) {
                pegList[cntr][0] = turnColor[i];
                pegList[cntr][1] = j;
                cntr++;
            }
        }
    }

    /**
     * Writes each peg's screen y: the track y for a peg on the track, the nest y for a nest peg,
     * and the y of activeSlot's home row for a home-column peg.
     */
    private void computeDrawPositions() {
        int position = 0;
        for (int i = 0; i < pegList.length; i++) {
            position = pegPosition[pegList[i][0]][pegList[i][1]];
            if (onHomeColumn[pegList[i][0]][pegList[i][1]] == -1) {
                if (position != -1) {
                    drawOrder[i][0] = i;
                    drawOrder[i][1] = trackY[position];
                } else {
                    drawOrder[i][0] = i;
                    drawOrder[i][1] = nestY[pegList[i][0]][pegList[i][1]];
                }
            } else {
                if (position != -1) {
                    drawOrder[i][0] = i;
                    drawOrder[i][1] = homeY[activeSlot][position];
                }
            }
        }
    }

    /**
     * Insertion sort, ascending by the y column. Example: y values 90, 40, 60 become 40, 60, 90.
     */
    private void sortDrawOrder() {
        int key;
        int i, j;
        for (j = 1; j < drawOrder.length; j++) { // Start with 1 (not 0)
            key = drawOrder[j][1];
            for (i = j; i > 0 && drawOrder[i - 1][1] > key; i--) {
                drawOrder[i][1] = drawOrder[i - 1][1];//only the Y value is necessary
            }
            drawOrder[i][1] = key;
        }
    }

    /**
     * Plays the turn tone and vibration, then either keeps the turn or passes it to the next
     * color. When it is not the human's turn, it starts the opponent thread.
     */
    private void endTurn() {
        SoundManager.playTone();
        SoundManager.vibrate();
        //if neither a six nor a one has been thrown rotate the slot machine
        if (diceValue != 6 && diceValue != 1 && validMove && diceValue != 6) {
            try {
                // A short pause before the turn passes.
                Thread.sleep(200L);
            } catch (Exception e) {
            }
            // activeSlot runs 0..noOfOpponents and then wraps, so with two opponents it goes 0, 1,
            // 2, 0.
            if (activeSlot < noOfOpponents) {
                activeSlot++;
            } else {
                activeSlot = 0;
            }
            // Turn order is own color, then turnColor[0], [1] and [2], cut short by noOfOpponents.
            if (turnOfPlayer == pegColor) {
                turnOfPlayer = turnColor[0];
            } else if (turnOfPlayer == turnColor[0]) {
                if (noOfOpponents >= 2) {
                    turnOfPlayer = turnColor[1];
                } else {
                    turnOfPlayer = pegColor;
                }
            } else if (turnOfPlayer == turnColor[1]) {
                if (noOfOpponents >= 3) {
                    turnOfPlayer = turnColor[2];
                } else {
                    turnOfPlayer = pegColor;
                }
            } else if (turnOfPlayer == turnColor[2]) {
                turnOfPlayer = pegColor;
            }
        }
        // Each opponent turn runs on a new thread, which ends by calling endTurn again. The chain
        // continues until it is the own color's turn or a color has won, where turnAi is cleared
        // and keys work again.
        if (turnOfPlayer != pegColor && finishedCounts[winner] < 4) {
            // finishedCounts[winner] < 4 stops the chain once the last winner has all four pegs
            // home.
            turnCounter++;
            //the opponent's turn is played on its own thread
            turnAi = true;
            // playTurn runs on this thread, so the sleeps in animateDice and toggleRolling block
            // neither the event thread nor the loop.
            new Thread() {
                public final void run() {
                    playTurn();
                    Thread.yield();
                }
            }.start();
            return;
        }
        // Back on the human's turn, or after a win, keys are accepted again.
        turnAi = false;
    }

    /**
     * Builds a fresh array on each call, in the order the options menu indexes: 0 sound, 1
     * vibration.
     */
    private String[] getSoundItems() {
        String[] sounds = new String[2];
        sounds[0] = midlet.soundStatus;
        sounds[1] = midlet.vibrationStatus;
        return sounds;
    }

    // rolls the dice on screen for an opponent's turn
    private void animateDice() {
        // The first toggleRolling starts the die. A 1.5 second pause with loop drawing held
        // follows, then 50 rerolls 25 ms apart, about 1.25 s, drawn directly. The second
        // toggleRolling stops the die and decides the move.
        toggleRolling();
        try {
            loopDrawingPaused = true;
            Thread.sleep(1500L);
        } catch (Exception e) {
        }
        loopDrawingPaused = false;
        for (int i = 0; i < 50; i++) {
            rollDie();
            drawDice(diceValue);
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(25L);
            } catch (Exception e) {
            }
        }
        toggleRolling();
    }

    /**
     * Opponent turn. The pause in toggleRolling lets the loop draw the cursor, which runs
     * autoSelectPeg, before handleSelectKey moves the selected peg.
     */
    final void playTurn() {
        // Skipped once a win is confirmed, so no opponent moves after the game has ended.
        if (!winnerConfirmed) {
            animateDice();
            handleSelectKey();
        }
    }

    private void showMainMenu() {
        drawMenu(homeMenuItems);
    }

    /**
     * Draws the menu background and one button per item, 37 pixels apart from y 60, highlighting
     * selectedIndex. Example: the five home items sit at y 60, 97, 134, 171 and 208.
     */
    private void drawMenu(String[] items) {
        // increasing the counter for no. of times the menu appears on screen
        menuCounter++;
        // Music starts only on the first menu drawn in the run.
        if (menuCounter == 1) {
            SoundManager.startMusic();
        }
        getWidth();
        int y = 60;
        graphics.drawImage(mainMenuImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        graphics.setFont(menuFont);
        graphics.setColor(0, 230, 60);
        for (int i = 0; i < items.length; i++) {
            if (selectedIndex == i) {
                graphics.setColor(tc);
                graphics.drawImage(buttonSelectedImage, scrWid / 2, y, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(items[i], scrWid / 2, y + 10, Graphics.TOP | Graphics.HCENTER);
            } else {
                graphics.setColor(bg);
                graphics.drawImage(buttonImage, scrWid / 2, y, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(items[i], scrWid / 2, y + 10, Graphics.TOP | Graphics.HCENTER);
            }
            y += 37;
        }
    }

    /**
     * Every transition ends by storing the new state and resetting extraWait to 0, so drawScreen
     * must set any per-state loop delay again.
     */
    private void setState(int newState) {
        switch (newState) {
            case HOME_SCREEN:
                invokedFromResume = false;
                invokedFromContinue = false;
                // Entering the home menu clears both return flags, so the next New Game
                // initializes a fresh match.
                graphics.drawImage(mainMenuImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                selectedIndex = 0;
                break;
            case OPTIONS_SCREEN:
                selectedIndex = 0;
                break;
            case SELECT_COLOR_SCREEN:
                graphics.setColor(tc);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                // The color and opponent choice happens on the MIDlet's form, which replaces this
                // canvas on the display.
                midlet.buildSetupForm();
                display.setCurrent(midlet.setupForm);
                break;
            case GAME_PLAY:
                // Only a fresh entry runs initializeGame; a resume or continue keeps every array
                // as it was.
                if ((!invokedFromResume) && (!invokedFromContinue)) {
                    initializeGame();
                    //setting the bottom menu label
                    drawLeftLabel("Back");
                    drawRightLabel("Start");
                    //calculating the cursor initial coords
                    cursorX = scrWid / 2;
                    cursorY = (scrHit / 2) - 40;
                    // A new match starts with a die showing 1, slot 0 highlighted and no pending
                    // move. A resume or continue keeps the throw in hand.
                    diceValue = 1;
                    activeSlot = 0;
                    moveRequired = false;
                    rolling = false;
                    validMove = true;
                }
                break;
            case RESUME_SCREEN:
                drawX[0] = 0;
                drawY[0] = 0;
                drawWidth[0] = scrWid;
                drawHeight[0] = scrHit;
                drawX[1] = 0;
                drawY[1] = 0;
                drawWidth[1] = mainMenuImage.getWidth();
                drawHeight[1] = mainMenuImage.getHeight();
                graphics.drawImage(mainMenuImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                selectedIndex = 0;
                break;
            case QUIT_GAME_PROMPT:
                drawExitPrompt("Game is not completed yet!!!!");
                break;
            case CONTINUE_SCREEN:
                // The continue menu sets invokedFromResume, and handleSelectKey clears it again
                // when an item is chosen.
                invokedFromResume = true;
                graphics.drawImage(mainMenuImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                selectedIndex = 0;
                break;
            case EXIT_PROMPT:
                drawExitPrompt("Your game will be lost!!!!");
                break;
            case OVERRIDE_PROMPT:
                drawOverridePrompt();
                break;
            default:
                break;
        }
        state = newState;
        extraWait = 0;
    }

    /**
     * Must run after startGame has set pegColor, noOfOpponents and turnColor, because the peg
     * arrays are sized from noOfOpponents.
     */
    private void initializeGame() {
        // Resets the finished counts and allocates pegList and drawOrder. It then puts every
        // active peg in its nest and lays out the nests, start squares, the 52-square track and
        // the home rows.
        System.out.println("I am in initializeGamePlay");
        for (int i = 0; i < 4; i++) {
            finishedCounts[i] = 0;
        }
        try {
            // Four rows per side in play: 16 with three opponents, 8 with one.
            pegList = new int[(noOfOpponents + 1) * 4][2];
            drawOrder = new int[(noOfOpponents + 1) * 4][2];
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    onHomeColumn[i][j] = -1;
                    pegDistance[i][j] = 0;
                    lastCapPos[i][j] = 0;
                }
            }
            // Only the own color and the active opponents are put in the nest.
            for (int i = 0; i < 4; i++) {
                pegPosition[pegColor][i] = -1;
            }
            for (int i = 0; i < noOfOpponents; i++) {
                for (int j = 0; j < 4; j++) {
                    pegPosition[turnColor[i]][j] = -1;
                }
            }
            for (int i = 0; i < 4; i++) {
                finished[pegColor][i] = -1;
            }
            for (int i = 0; i < noOfOpponents; i++) {
                for (int j = 0; j < 4; j++) {
                    finished[turnColor[i]][j] = -1;
                }
            }
            initNestPositions();
            // Start squares are 13 apart around the 52-square track: 8 for the own color and 21,
            // 34 and 47 for turnColor[0..2].
            startPos[pegColor] = 8;
            for (int i = 0; i < 3; i++) {
                startPos[turnColor[i]] = 8 + (i + 1) * 13;
            }
            // screen coordinates of the 52 squares of the outer track
            int n = 0;
            // The track is built in four 13-square quarters of 6 + 1 + 6 squares, and n counts up
            // to 52 across the loops.
            for (int j = 0; j < 6; j++) {
                trackX[n] = boardX + 115 + 4;
                trackY[n] = boardY + 70 + j * 12;
                n++;
            }
            trackX[n] = boardX + 105;
            trackY[n] = trackY[n - 1];
            n++;
            for (int j = 0; j < 6; j++) {
                trackX[n] = boardX + 88 + 4;
                trackY[n] = boardY + 130 - j * 11;
                n++;
            }
            for (int j = 0; j < 6; j++) {
                trackX[n] = boardX + 79 - j * 12;
                trackY[n] = boardY + 64;
                n++;
            }
            trackX[n] = boardX + 20;
            trackY[n] = boardY + 52;
            n++;
            for (int j = 0; j < 6; j++) {
                trackX[n] = boardX + 22 + j * 12;
                trackY[n] = boardY + 42;
                n++;
            }
            for (int j = 0; j < 6; j++) {
                trackX[n] = boardX + 92;
                trackY[n] = boardY + 31 - j * 7;
                n++;
            }
            trackX[n] = boardX + 102;
            trackY[n] = boardY - 2;
            n++;
            for (int j = 0; j < 6; j++) {
                trackX[n] = boardX + 115;
                trackY[n] = boardY - 4 + j * 7;
                n++;
            }
            for (int j = 0; j < 6; j++) {
                trackX[n] = boardX + 127 + j * 12;
                trackY[n] = boardY + 42;
                n++;
            }
            trackX[n] = boardX + 187;
            trackY[n] = boardY + 55;
            n++;
            for (int j = 0; j < 6; j++) {
                trackX[n] = boardX + 188 - j * 12;
                trackY[n] = boardY + 65;
                n++;
            }
            // screen coordinates of the home columns
            for (int j = 0; j < homeSize; j++) {
                // Rows 0 and 2 are vertical columns 10 pixels apart, and rows 1 and 3 are
                // horizontal at y 62. These y values are absolute, not offsets from boardY.
                homeX[0][j] = boardX + 105;
                homeY[0][j] = 125 - j * 10;
            }
            for (int j = 0; j < homeSize; j++) {
                homeX[2][j] = boardX + 102;
                homeY[2][j] = 11 + j * 10;
            }
            for (int j = 0; j < homeSize; j++) {
                homeX[1][j] = boardX + 33 + j * 13;
                homeY[1][j] = 62;
            }
            for (int j = 0; j < homeSize; j++) {
                homeX[3][j] = boardX + 148 - j * 8;
                homeY[3][j] = 62;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every throw comes from here, through drawRollControl and animateDice.
     */
    private void rollDie() {
        // nextInt() may be negative, so abs turns the remainder into 0..5. Mapping 0 to 6 gives
        // each face 1 in 6.
        diceValue = Math.abs(random.nextInt() % 6);
        if (diceValue == 0) {
            diceValue = 6;
        }
    }

    /**
     * Nest spots follow board slots, four per nest: the own color at the lower left of the board
     * area, turnColor[0] at the upper left, [1] at the upper right and [2] at the lower right. All
     * three opponent slots are set even when fewer play.
     */
    private void initNestPositions() {
        nestX[pegColor][0] = boardX + 52;
        nestY[pegColor][0] = boardY + 110;
        nestX[pegColor][1] = boardX + 52;
        nestY[pegColor][1] = boardY + 95;
        nestX[pegColor][2] = boardX + 31;
        nestY[pegColor][2] = boardY + 110;
        nestX[pegColor][3] = boardX + 31;
        nestY[pegColor][3] = boardY + 95;
        nestX[turnColor[0]][0] = boardX + 42;
        nestY[turnColor[0]][0] = boardY + 10;
        nestX[turnColor[0]][1] = boardX + 62;
        nestY[turnColor[0]][1] = boardY + 10;
        nestX[turnColor[0]][2] = boardX + 62;
        nestY[turnColor[0]][2] = boardY + 24;
        nestX[turnColor[0]][3] = boardX + 42;
        nestY[turnColor[0]][3] = boardY + 24;
        nestX[turnColor[1]][0] = boardX + 138;
        nestY[turnColor[1]][0] = boardY + 10;
        nestX[turnColor[1]][1] = boardX + 157;
        nestY[turnColor[1]][1] = boardY + 10;
        nestX[turnColor[1]][2] = boardX + 157;
        nestY[turnColor[1]][2] = boardY + 24;
        nestX[turnColor[1]][3] = boardX + 138;
        nestY[turnColor[1]][3] = boardY + 24;
        nestX[turnColor[2]][0] = boardX + 160;
        nestY[turnColor[2]][0] = boardY + 98;
        nestX[turnColor[2]][1] = boardX + 180;
        nestY[turnColor[2]][1] = boardY + 98;
        nestX[turnColor[2]][2] = boardX + 180;
        nestY[turnColor[2]][2] = boardY + 110;
        nestX[turnColor[2]][3] = boardX + 160;
        nestY[turnColor[2]][3] = boardY + 110;
    }

    /**
     * Lines start at y 31 and step by 16, so the 17-line window ends at y 287.
     */
    private void drawHelp() {
        int temp = 15;
        graphics.drawImage(aboutImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.setColor(0, 0, 0);
        graphics.setFont(font);
        graphics.drawString("HELP", scrWid / 2, 10, Graphics.TOP | Graphics.HCENTER);
        for (int i = scrollOffset; i < helpEnd; i++) {
            graphics.drawString(help[i], 8, temp += 16, Graphics.TOP | Graphics.LEFT);
        }
        drawRightLabel("Back");
    }

    /**
     * The four lines land at y 60, 90, 120 and 150.
     */
    private void drawAbout() {
        int temp = 30;
        graphics.setColor(0, 0, 0);
        graphics.drawImage(aboutImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.setFont(font);
        for (int i = 0; i < aboutLines.length; i++) {
            graphics.drawString(aboutLines[i], 10, temp += 30, Graphics.TOP | Graphics.LEFT);
        }
        drawRightLabel("Back");
    }

    /**
     * Prints only while DEBUG is true.
     */
    private void logDebug(String msg) {
        if (DEBUG) {
            System.out.println(msg);
        }
    }
}
