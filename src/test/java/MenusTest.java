/*
 * Checks the screens reached from start through the home menu: the logo, splash and press-key
 * screens in turn, menu wrapping, Help scrolling, About and Exit. A key changes board.state before
 * keyPressed returns, so most checks follow the key at once. The timed screens and the music
 * player are waited for.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Start, the home menu and the screens it opens. */
public class MenusTest extends LudoTestCase {

    @Test
    public void startShowsLogoThenSplashAndAnyKeyOpensHomeMenuWithMusic() {
        // The first state right after start is the logo, which advances to the splash without any
        // key.
        assertEquals(LudoCanvas.LOGO_SCREEN, board.state);
        waitForState(LudoCanvas.SPLASH_SCREEN);
        waitForState(LudoCanvas.PRESS_KEY_SCREEN);
        // Any key leaves the press-key screen, here '5'.
        press('5');
        assertEquals(LudoCanvas.HOME_SCREEN, board.state);
        // each paint, into whatever Graphics it is given, shows the menu's background
        Image shot = Image.createImage(board.getWidth(), board.getHeight());
        board.paint(shot.getGraphics());
        int[] pixel = new int[1];
        shot.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // Alpha is masked off, and the top-left pixel must hold the menu background's RGB.
        assertEquals(0xC8DCEB, pixel[0] & 0xFFFFFF);
        waitFor("the menu music", () -> SoundManager.player != null
                && SoundManager.player.getState() == Player.STARTED);
    }

    @Test
    public void upAndDownWrapAndFireOrLeftSoftKeyChoose() {
        toHomeMenu();
        // Up from the first of the five items wraps to the last, 4, and down wraps back to 0.
        up();
        assertEquals(4, board.selectedIndex);
        down();
        assertEquals(0, board.selectedIndex);
        down();
        fire();
        assertEquals(LudoCanvas.OPTIONS_SCREEN, board.state);
        // The Options menu has two items, so up from 0 wraps to 1. The right soft key is Back.
        up();
        assertEquals(1, board.selectedIndex);
        down();
        assertEquals(0, board.selectedIndex);
        rightSoft();
        assertEquals(LudoCanvas.HOME_SCREEN, board.state);
        down();
        down();
        // The left soft key chooses like fire: item 2 is Instructions.
        leftSoft();
        assertEquals(LudoCanvas.INSTRUCTIONS_SCREEN, board.state);
    }

    @Test
    public void helpScrollsThroughItsLinesAndGoesBack() {
        toHomeMenu();
        choose(2);
        assertEquals(LudoCanvas.INSTRUCTIONS_SCREEN, board.state);
        up();
        assertEquals(0, board.scrollOffset);
        // Thirty downs run past the end: scrolling stops with helpEnd at 36 and scrollOffset at
        // 19.
        for (int i = 0; i < 30; i++) {
            down();
        }
        assertEquals(36, board.helpEnd);
        assertEquals(19, board.scrollOffset);
        // One up lowers helpEnd by one, to 35.
        up();
        assertEquals(35, board.helpEnd);
        rightSoft();
        assertEquals(LudoCanvas.HOME_SCREEN, board.state);
    }

    @Test
    public void aboutGoesBackToHomeMenu() {
        toHomeMenu();
        choose(3);
        assertEquals(LudoCanvas.ABOUT_SCREEN, board.state);
        rightSoft();
        assertEquals(LudoCanvas.HOME_SCREEN, board.state);
    }

    @Test
    public void exitEndsTheMidlet() {
        toHomeMenu();
        Ludo running = ludo;
        // Exit, item 4, clears running at once. The host then shows a different MIDlet that is not
        // null.
        choose(4);
        assertFalse(board.running);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != running);
        assertNotNull(MIDletBridge.getCurrentMIDlet());
        assertNotEquals(running, MIDletBridge.getCurrentMIDlet());
    }
}
