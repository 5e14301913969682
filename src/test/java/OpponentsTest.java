/*
 * Lets the opponent's turns run without keys while the test fixes each throw with dieShows and
 * waits on peg fields. The opponent's turn begins right after the own throwDie passes the turn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Opponents throw and move on their own threads. */
public class OpponentsTest extends LudoTestCase {

    @Test
    public void opponentLaunchesMovesCapturesAndHandsTheTurnBack() {
        newMatch(RED, 1);
        int other = opponent(0);
        throwDie(3);
        assertTrue(board.turnAi);
        // The opponent's next throw shows 6, launching onto square 21. Red's peg waits on 24,
        // three squares ahead.
        dieShows(6);
        place(RED, 0, 24, 16, false);
        waitFor("the opponent to launch", () -> board.pegPosition[other][0] == 21);
        // The 6 gives the opponent another throw: 21 + 3 = 24 lands on red's peg.
        dieShows(3);

        waitFor("the turn to come back", () -> board.turnOfPlayer == RED && !board.turnAi);
        assertEquals(24, board.pegPosition[other][0]);
        assertEquals(3, board.pegDistance[other][0]);
        assertEquals("Red", board.killeesName);
        assertEquals(-1, board.pegPosition[RED][0]);
        assertEquals(2, board.turnCounter);
    }

    @Test
    public void opponentWinEndsTheMatchAndNoOtherOpponentThrows() {
        newMatch(RED, 2);
        int winner = opponent(0);
        finishThree(winner);
        // 54 + 2 = 56 finishes the fourth peg, since the die set by throwDie(2) stays for the
        // opponent's throw.
        place(winner, 0, 3, 54, true);
        throwDie(2);

        waitForState(LudoCanvas.GAME_OVER);
        waitFor("the result", () -> board.resultText.equals("  SORRY"));
        assertEquals(winner, LudoCanvas.winner);
        // After the win the turn still moves to the second opponent, yet turnCounter stays 1.
        waitFor("the turn to be handed on", () -> board.turnOfPlayer == opponent(1));
        waitFor("keys to work again", () -> !board.turnAi);
        leftSoft();
        assertEquals(LudoCanvas.HOME_SCREEN, board.state);
        assertEquals(1, board.turnCounter);
    }
}
