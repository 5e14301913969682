/*
 * Walks the pause menu (RESUME_SCREEN) and the continue menu reached from it. Resuming must keep
 * the same board, while New Game builds a fresh one. A peg set on square 30 marks the board, so a
 * later 30 shows that the match was kept and -1 shows that it was replaced. In the quit, override
 * and exit prompts, the left soft key returns to the menu and the right one confirms.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Leaving a match for the pause menu and the continue menu, and coming back to it. */
public class PauseTest extends LudoTestCase {

    /** A match with one own peg out on square 30. */
    void matchWithPegOut(int color) {
        newMatch(color, 1);
        place(color, 0, 30, 22, false);
    }

    @Test
    public void pauseMenuResumesTheSameBoardAndAsksBeforeLeaving() {
        matchWithPegOut(RED);
        leftSoft();
        assertEquals(LudoCanvas.RESUME_SCREEN, board.state);
        // The pause menu has four items: up from 0 wraps to 3.
        up();
        assertEquals(3, board.selectedIndex);
        down();
        assertEquals(0, board.selectedIndex);
        fire();
        assertEquals(LudoCanvas.GAME_PLAY, board.state);
        assertEquals(30, board.pegPosition[RED][0]);

        // the phone pauses the MIDlet and resumes it
        ludo.pauseApp();
        ludo.startApp();
        assertSame(board, ludo.board);
        assertEquals(30, board.pegPosition[RED][0]);

        leftSoft();
        // Help, item 2, opened from the pause menu goes back to the pause menu rather than home.
        choose(2);
        assertEquals(LudoCanvas.INSTRUCTIONS_SCREEN, board.state);
        rightSoft();
        assertEquals(LudoCanvas.RESUME_SCREEN, board.state);
        choose(3);
        assertEquals(LudoCanvas.QUIT_GAME_PROMPT, board.state);
        leftSoft();
        assertEquals(LudoCanvas.RESUME_SCREEN, board.state);
        choose(3);
        rightSoft();
        assertEquals(LudoCanvas.CONTINUE_SCREEN, board.state);
    }

    @Test
    public void continueMenuContinuesOverridesWithAFreshBoardAndExits() {
        matchWithPegOut(RED);
        toContinueMenu();
        // The continue menu has six items: up from 0 wraps to 5, and down then fire chooses
        // Continue.
        up();
        assertEquals(5, board.selectedIndex);
        down();
        fire();
        assertEquals(LudoCanvas.GAME_PLAY, board.state);
        assertEquals(30, board.pegPosition[RED][0]);

        toContinueMenu();
        // About, item 4, returns to the continue menu.
        choose(4);
        rightSoft();
        assertEquals("About goes back", LudoCanvas.CONTINUE_SCREEN, board.state);
        // New Game, item 1, asks first. Declining returns, and confirming opens the setup form and
        // a board whose peg is back in the nest.
        choose(1);
        assertEquals(LudoCanvas.OVERRIDE_PROMPT, board.state);
        leftSoft();
        assertEquals(LudoCanvas.CONTINUE_SCREEN, board.state);
        choose(1);
        rightSoft();
        waitForState(LudoCanvas.SELECT_COLOR_SCREEN);
        acceptSetupForm(RED, 1);
        assertEquals(-1, board.pegPosition[RED][0]);

        toContinueMenu();
        // Exit, item 5, also asks first, and confirming clears running and ends the MIDlet.
        choose(5);
        assertEquals(LudoCanvas.EXIT_PROMPT, board.state);
        leftSoft();
        assertEquals(LudoCanvas.CONTINUE_SCREEN, board.state);
        Ludo running = ludo;
        choose(5);
        rightSoft();
        assertFalse(board.running);
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != running);
    }

    @Test
    public void afterAContinuedMatchEndsTheHomeMenuStartsAFreshBoard() {
        matchWithPegOut(RED);
        toContinueMenu();
        fire();
        finishThree(RED);
        // 55 + 1 = 56 finishes the fourth peg, so the continued match ends in a win.
        place(RED, 0, 4, 55, true);
        throwDie(1);
        fire();
        waitForState(LudoCanvas.GAME_OVER);
        leftSoft();
        assertEquals(LudoCanvas.HOME_SCREEN, board.state);

        // Once the match is over, About returns to the home menu, not the continue menu.
        choose(3);
        rightSoft();
        assertEquals("About goes back home", LudoCanvas.HOME_SCREEN, board.state);
        choose(0);
        waitForState(LudoCanvas.SELECT_COLOR_SCREEN);
        acceptSetupForm(GREEN, 1);
        // Green's pegs are all in the nest with none finished, and red's finished count is back to
        // 0.
        for (int peg = 0; peg < 4; peg++) {
            assertEquals(-1, board.pegPosition[GREEN][peg]);
            assertNotEquals(1, board.finished[GREEN][peg]);
        }
        assertEquals(0, board.finishedCounts[RED]);
    }
}
