/*
 * Drives the setup form and the own side's turns through the LudoTestCase helpers, then reads
 * board fields right after each key. Each test starts from toHomeMenu or newMatch on a freshly
 * started MIDlet. It fixes every throw with throwDie and sets pegs directly with place before the
 * throw that uses them, so each expected square follows from simple sums. The checks cover
 * launching from the nest, losing a throw, refused moves, captures, entering the home column and
 * the win.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The setup form and the own side's turns, from the first throw to the win. */
public class MatchTest extends LudoTestCase {

    @Test
    public void setupFormStartsAMatchWithDistinctColorsAndBackReturnsHome() {
        toHomeMenu();
        choose(0);
        waitForState(LudoCanvas.SELECT_COLOR_SCREEN);
        waitFor("the setup form", () -> ludo.display.getCurrent() == ludo.setupForm);
        // The state is back at HOME_SCREEN as soon as Back is handled, but the display's switch
        // back to the canvas is waited for.
        ludo.commandAction(ludo.backCommand, ludo.setupForm);
        assertEquals(LudoCanvas.HOME_SCREEN, board.state);
        waitFor("the canvas", () -> ludo.display.getCurrent() == board);

        choose(0);
        waitForState(LudoCanvas.SELECT_COLOR_SCREEN);
        // Opening the form a second time must not append its items again: two items means only the
        // colour and opponent choices.
        assertEquals("a rebuilt form holds its two choices once", 2, ludo.setupForm.size());
        for (int i = 0; i < 4; i++) {
            assertNotNull(ludo.colorChoice.getImage(i));
        }
        // acceptSetupForm selects index opponents - 1, so three entries cover one to three
        // opponents.
        assertEquals(3, ludo.opponentChoice.size());
        acceptSetupForm(YELLOW, 3);
        waitFor("the canvas", () -> ludo.display.getCurrent() == board);
        // The own colour plus three opponents in a set: a size of 4 shows that no colour repeats.
        Set<Integer> colors = new HashSet<>();
        colors.add(board.pegColor);
        for (int i = 0; i < 3; i++) {
            colors.add(opponent(i));
        }
        assertEquals(YELLOW, board.pegColor);
        assertEquals(4, colors.size());
        assertEquals(YELLOW, board.turnOfPlayer);
        for (int color = 0; color < 4; color++) {
            for (int peg = 0; peg < 4; peg++) {
                // Every peg of every colour starts in the nest, -1.
                assertEquals(-1, board.pegPosition[color][peg]);
            }
        }
    }

    @Test
    public void sixAndOneLaunchAndThrowAgainThenThePickedPegMoves() {
        newMatch(RED, 1);
        // A 6 with all pegs in the nest: fire launches the selected peg 0 onto square 8, and red
        // keeps the turn.
        throwDie(6);
        fire();
        assertEquals(8, board.pegPosition[RED][0]);
        assertEquals(RED, board.turnOfPlayer);

        // A 1 also launches and keeps the turn; here down moves the selection to peg 3.
        throwDie(1);
        down();
        assertEquals(3, board.selectedPeg);
        fire();
        assertEquals(8, board.pegPosition[RED][3]);
        assertEquals(RED, board.turnOfPlayer);

        // Pegs 0 and 3 are both on square 8. A 4 moves peg 3 from 8 to 12 with distance 4, and the
        // turn passes to the first opponent, whose turns run without keys.
        throwDie(4);
        assertEquals(0, board.selectedPeg);
        up();
        assertEquals("nest pegs are passed over", 3, board.selectedPeg);
        fire();
        assertEquals(12, board.pegPosition[RED][3]);
        assertEquals(4, board.pegDistance[RED][3]);
        assertEquals(8, board.pegPosition[RED][0]);
        assertEquals(opponent(0), board.turnOfPlayer);
        assertTrue(board.turnAi);
    }

    @Test
    public void nothingToMovePassesTheTurn() {
        newMatch(RED, 1);
        // A 3 with all pegs in the nest requires no move, and the turn passes at once.
        throwDie(3);
        assertFalse(board.moveRequired);
        assertEquals(opponent(0), board.turnOfPlayer);

        // a peg alone on its home column that the throw would carry past the last square
        waitFor("the own turn", () -> board.turnOfPlayer == RED && !board.turnAi);
        place(RED, 0, 3, 54, true);
        // 54 + 4 = 58 runs past distance 56, which finishes a peg, yet moveRequired is set. Only
        // the fire key flags cannotMove, leaves the peg on 3 and passes the turn.
        throwDie(4);
        assertTrue(board.moveRequired);
        fire();
        assertTrue("No Valid Move Possible", board.cannotMove);
        assertEquals(3, board.pegPosition[RED][0]);
        assertEquals(opponent(0), board.turnOfPlayer);

        // the kept selection is a peg in the nest, and the peg out can't use the throw
        waitFor("the own turn", () -> board.turnOfPlayer == RED && !board.turnAi);
        place(RED, 0, -1, 0, false);
        place(RED, 1, 3, 54, true);
        throwDie(4);
        assertEquals(0, board.selectedPeg);
        // Firing on nest peg 0 with a 4 neither launches it nor moves peg 1, whose 54 + 4 also
        // runs past 56, so the throw is lost.
        fire();
        assertEquals("a nest peg needs a 6 or a 1", -1, board.pegPosition[RED][0]);
        assertTrue(board.cannotMove);
        assertEquals(opponent(0), board.turnOfPlayer);
    }

    @Test
    public void refusedHomeMoveShowsInvalidMoveAndKeepsTheTurn() {
        newMatch(RED, 1);
        // Peg 0 can't use a 4 (54 + 4 > 56), while peg 1 on square 20 can.
        place(RED, 0, 3, 54, true);
        place(RED, 1, 20, 12, false);
        throwDie(4);
        assertEquals(1, board.selectedPeg);
        down();
        assertEquals(0, board.selectedPeg);
        // Choosing the peg that can't move while another can sets invalidMove instead of
        // cannotMove, and the turn and moveRequired are both kept.
        fire();
        assertTrue("Invalid Move", board.invalidMove);
        assertEquals(3, board.pegPosition[RED][0]);
        assertEquals(RED, board.turnOfPlayer);
        assertTrue(board.moveRequired);

        // Back to peg 1: 20 + 4 = 24, after which the turn passes.
        up();
        fire();
        assertEquals(24, board.pegPosition[RED][1]);
        assertEquals(opponent(0), board.turnOfPlayer);
    }

    @Test
    public void landingOnAnOpponentSendsItHomeExceptOnItsStartSquare() {
        newMatch(RED, 1);
        int other = opponent(0);
        place(RED, 0, 15, 7, false);
        place(other, 0, 21, 0, false);
        place(other, 1, 27, 6, false);
        // 15 + 6 = 21 lands on the opponent's peg 0 at distance 0, that is on its start square, so
        // it stays. The 6 keeps the turn.
        throwDie(6);
        fire();
        assertEquals(21, board.pegPosition[RED][0]);
        assertEquals("safe on its start square", 21, board.pegPosition[other][0]);

        // 21 + 6 = 27 lands on peg 1. It goes to the nest with its distance reset, and killeesName
        // takes that colour's colorBox entry.
        throwDie(6);
        fire();
        assertEquals(27, board.pegPosition[RED][0]);
        assertEquals(-1, board.pegPosition[other][1]);
        assertEquals(0, board.pegDistance[other][1]);
        assertEquals(board.colorBox[other], board.killeesName);
    }

    @Test
    public void aFreshBoardClearsTheCaptureMarksOfTheLastMatch() {
        newMatch(RED, 1);
        // 30 + 6 = 36 captures the opponent's peg, so the first match ends with a capture already
        // made.
        place(RED, 0, 30, 22, false);
        place(opponent(0), 0, 36, 15, false);
        throwDie(6);
        fire();
        assertEquals(-1, board.pegPosition[opponent(0)][0]);

        // the continue menu's New Game and Yes
        toContinueMenu();
        choose(1);
        rightSoft();
        waitForState(LudoCanvas.SELECT_COLOR_SCREEN);
        acceptSetupForm(RED, 1);
        int other = opponent(0);
        // 13 + 6 = 19 lands on the opponent on square 19. The capture must happen just as in the
        // first match, so nothing kept from the earlier capture may block it.
        place(RED, 0, 13, 5, false);
        place(other, 0, 19, 24, false);
        throwDie(6);
        fire();
        assertEquals(19, board.pegPosition[RED][0]);
        assertEquals(-1, board.pegPosition[other][0]);
        assertEquals(board.colorBox[other], board.killeesName);
    }

    @Test
    public void pegEntersItsHomeColumnAndTheFourthFinishedPegWins() {
        newMatch(RED, 1);
        finishThree(RED);
        // Peg 0 is still on the shared track at distance 48, with pegs 1 to 3 finished.
        place(RED, 0, 4, 48, false);
        // 48 + 4 = 52 takes the peg onto its home column, on square 1.
        throwDie(4);
        fire();
        assertEquals(1, board.onHomeColumn[RED][0]);
        assertEquals(1, board.pegPosition[RED][0]);

        // the exact throw 4 reaches the last square, 5
        throwDie(4);
        // Distance 52 + 4 = 56 finishes the fourth peg, which ends the match.
        fire();
        assertEquals(56, board.pegDistance[RED][0]);
        assertEquals(4, board.finishedCounts[RED]);
        waitForState(LudoCanvas.GAME_OVER);
        waitFor("the result", () -> board.resultText.equals("  CONGRATS"));
        assertEquals(RED, LudoCanvas.winner);
        // turnAi is false, so keys reach the result screen, and the left soft key goes home.
        assertFalse("keys work on the result screen", board.turnAi);
        leftSoft();
        assertEquals(LudoCanvas.HOME_SCREEN, board.state);
    }
}
