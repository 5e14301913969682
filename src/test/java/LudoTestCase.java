import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless launcher (record stores in memory) and drives
 * it the way a player does: keys through LudoCanvas.keyPressed, the setup form through
 * Ludo.commandAction. Every test starts the MIDlet afresh with no "Settings" store.
 */
public abstract class LudoTestCase {

    static final String[] HOST_ARGS = {"--appclassloader", "system", "--rms", "memory",
            "--device", "org/microemu/device/large/device.xml", "Ludo"};
    static final int RED = 0, GREEN = 1, BLUE = 2, YELLOW = 3;

    static Ludo ludo;
    LudoCanvas board;

    @Before
    public final void startWithoutSettings() throws Exception {
        if (ludo != null && MIDletBridge.getCurrentMIDlet() == ludo) {
            try {
                RecordStore.deleteRecordStore("Settings");
            } catch (Exception missing) {
            }
        }
        start();
    }

    /** A new start of the MIDlet, as its host makes it; the previous canvas's loop is ended. */
    void start() {
        if (board != null) {
            board.running = false;
        }
        final Ludo previous = ludo;
        if (ludo == null || MIDletBridge.getCurrentMIDlet() != ludo) {
            // the first start in this JVM, or the MIDlet has ended: a new host run
            Headless.main(HOST_ARGS);
        } else {
            // the host makes a new MIDlet, with the same record stores
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof Ludo
                && MIDletBridge.getCurrentMIDlet() != previous);
        ludo = (Ludo) MIDletBridge.getCurrentMIDlet();
        board = ludo.board;
        waitFor("the canvas's loop to start", () -> board.started);
    }

    void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.yield();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void waitForState(int state) {
        waitFor("state " + state + " (now " + board.state + ")", () -> board.state == state);
    }

    void press(int keyCode) {
        board.keyPressed(keyCode);
    }

    void fire() {
        press(board.getKeyCode(Canvas.FIRE));
    }

    void up() {
        press(board.getKeyCode(Canvas.UP));
    }

    void down() {
        press(board.getKeyCode(Canvas.DOWN));
    }

    void leftSoft() {
        press(LudoCanvas.LEFT_SOFT_KEY);
    }

    void rightSoft() {
        press(LudoCanvas.RIGHT_SOFT_KEY);
    }

    /** From a fresh start: past the logo and splash to the home menu. */
    void toHomeMenu() {
        waitForState(LudoCanvas.PRESS_KEY_SCREEN);
        fire();
        waitForState(LudoCanvas.HOME_SCREEN);
    }

    /** Chooses an item of the current menu by moving down from the first one. */
    void choose(int index) {
        for (int i = 0; i < index; i++) {
            down();
        }
        fire();
    }

    /** Pause, Main Menu and Yes: the continue menu. */
    void toContinueMenu() {
        leftSoft();
        choose(3);
        rightSoft();
        assertEquals(LudoCanvas.CONTINUE_SCREEN, board.state);
    }

    /** Home menu, New Game, the setup form filled and Ok: a match in which the own side throws. */
    void newMatch(int color, int opponents) {
        toHomeMenu();
        choose(0);
        waitForState(LudoCanvas.SELECT_COLOR_SCREEN);
        acceptSetupForm(color, opponents);
    }

    void acceptSetupForm(int color, int opponents) {
        // opponent colours are drawn from the die's Random until they differ
        board.random = new Random(0L);
        ludo.colorChoice.setSelectedIndex(color, true);
        ludo.opponentChoice.setSelectedIndex(opponents - 1, true);
        ludo.commandAction(ludo.okCommand, ludo.setupForm);
        waitForState(LudoCanvas.GAME_PLAY);
    }

    /** Every throw from now on, own or an opponent's, shows this value. */
    void dieShows(final int value) {
        board.random = new Random() {
            public int nextInt() {
                return value;
            }
        };
    }

    /** The own side starts and stops the die with the right soft key, and it shows value. */
    void throwDie(int value) {
        waitFor("the own turn", () -> !board.turnAi && board.turnOfPlayer == board.pegColor);
        dieShows(value);
        rightSoft();
        waitFor("the die to roll " + value, () -> board.rolling && board.diceValue == value);
        rightSoft();
        if (board.moveRequired) {
            waitFor("a peg to be picked", () -> !board.needReselection);
        }
    }

    /** Puts a peg on the board: -1 in the nest, else its square and the distance it has run. */
    void place(int color, int peg, int square, int distance, boolean homeColumn) {
        board.pegPosition[color][peg] = square;
        board.pegDistance[color][peg] = distance;
        board.onHomeColumn[color][peg] = homeColumn ? 1 : -1;
    }

    /** Three of the color's pegs finished on home square 5. */
    void finishThree(int color) {
        for (int peg = 1; peg < 4; peg++) {
            place(color, peg, 5, 56, true);
            board.finished[color][peg] = 1;
        }
        board.finishedCounts[color] = 3;
    }

    int opponent(int i) {
        return board.turnColor[i];
    }
}
