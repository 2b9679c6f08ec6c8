/*
 * Checks the match engine of SoccerCanvas, Player2 and Ball in two ways. Some tests run full
 * matches, started from the menus or by game.startMatch and driven by the game's own loop. Others
 * use unshown canvases built by match(), which move only when the test calls update, think,
 * keeperMove or ball.update. A fixed Random stands in for match.random where a roll decides, and
 * period, positions and ball fields are set by hand to stage each case.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.util.Random;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ObnoVio.ObnoVio_2;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {

    private ObnoVio_2 game;
    private SoccerCanvas m;
    private Ball ball;

    @Before
    public void setUp() throws Exception {
        game = startAtMenu();
    }

    // A match of the game's own canvas, set up as startMatch does it but not shown, so nothing
    // runs but what the test calls: the player's team plays side 0, formation 0, and kicks off.
    private void match() {
        m = new SoccerCanvas(game);
        m.startMatch(0, 0, new int[] {0, 1}, 0);
        SoccerCanvas.setLoading(m, false);
        ball = m.ball;
    }

    /**
     * Every nextInt returns roll, so Math.abs(roll) % 100 in tackle is the roll itself. The values
     * 10, 30 and 50 fall in the bands below 25 (ball won), 45 (ball loose) and 55 (foul).
     */
    private static Random rolling(final int roll) {
        return new Random() {
            public int nextInt() {
                return roll;
            }
        };
    }

    @Test
    public void a_singleMatchFromTheMenuToTheResult() throws Exception {
        choose(0);
        waitFor(ObnoVio_2.GameModeMenu.class);
        choose(0);
        waitFor(TeamSelectCanvas2.class);
        press(DOWN, RIGHT, DOWN, FIRE);
        waitFor(StrategySelectCanvas.class);
        press(DOWN, FIRE);
        waitFor(StartCanvas.class);
        sleep(300);
        press(FIRE);
        SoccerCanvas match = waitFor(SoccerCanvas.class);
        assertEquals(1, game.formation);
        assertEquals(0, SoccerCanvas.getMessageIndex(match));
        // LOS!, then the kickoff, by FIRE or by itself
        sleep(2500);
        press(FIRE);
        long until = System.currentTimeMillis() + 12000;
        while (match.ball.fresh && System.currentTimeMillis() < until) {
            sleep(100);
        }
        assertFalse(match.ball.fresh);
        int[] before = {match.ball.posX, match.ball.posY, match.awayPlayers[0].posX, match.awayPlayers[0].posY};
        sleep(1500);
        // Either the ball or the first computer man must have moved within 1.5 s, which shows that
        // the loop runs after the kickoff.
        assertFalse(java.util.Arrays.equals(before,
                new int[] {match.ball.posX, match.ball.posY, match.awayPlayers[0].posX, match.awayPlayers[0].posY}));
        assertTrue(SoccerCanvas.getMatchTime(match) > 0);

        press(RIGHT_SOFT);
        waitFor(ObnoVio_2.PauseMenu.class);
        choose(0);
        waitFor(SoccerCanvas.class);
        press(RIGHT_SOFT);
        waitFor(ObnoVio_2.PauseMenu.class);
        choose(2);
        waitFor(SoccerCanvas.class);
        int[] score = SoccerCanvas.getScore(match);
        assertNotEquals(score[0], score[1]);
        press(FIRE, FIRE);
        sleep(700);
        press(FIRE);
        waitFor(ObnoVio_2.MainMenu.class);
    }

    @Test
    public void b_goalCountsForTheSideThatAttacksThatEndAndTheOtherKicksOff() {
        match();
        // Side 0 in period 1 gives getSide 1: the player's men attack +y, starting from their own
        // half at -y.
        assertEquals(1, m.homePlayers[0].getSide());
        assertTrue(m.homePlayers[0].posY < 0 && m.awayPlayers[0].posY > 0);
        // 5100 is past the +y end line, the end the player attacks, so the goal is his: 1:0,
        // message 1, and the computer kicks off.
        ball.posY = 5100;
        ball.update();
        assertArrayEquals(new int[] {1, 0}, SoccerCanvas.getScore(m));
        assertEquals(1, SoccerCanvas.getMessageIndex(m));
        assertEquals(1, SoccerCanvas.getAwayKickoff(m));

        m.period = 2;
        // In period 2, side 0 gives getSide 0, so the same end line now scores for the computer.
        assertEquals(0, m.homePlayers[0].getSide());
        ball.reset();
        ball.posY = 5100;
        ball.update();
        assertArrayEquals(new int[] {1, 1}, SoccerCanvas.getScore(m));
    }

    @Test
    public void c_throwInGoesToTheOtherTeamsTaker() {
        match();
        // A player's man touched the ball last, so the throw-in goes to the computer. A non-null
        // lastTarget also keeps waitingKickoff false, so think and update do not stop early.
        ball.lastTarget = m.homePlayers[3];
        ball.posX = 3100;
        ball.posY = -1000;
        ball.update();
        assertTrue(ball.finished);
        assertEquals(4, SoccerCanvas.getMessageIndex(m));
        Player2 taker = m.awayPlayers[6];
        // takeSetPiece walks the taker to the ball at 80 a step and then waits 21 more steps. Then
        // he stands at x 2999 or -2999 and plays the ball in, so 300 steps leave plenty of room.
        for (int i = 0; i < 300 && ball.finished; i++) {
            taker.think();
        }
        assertFalse(ball.finished);
        ball.update();
        assertSame(taker, ball.lastTarget);
        assertTrue(Math.abs(ball.posX) < 3000);

        ball.reset();
        ball.fresh = false;
        ball.lastTarget = m.awayPlayers[2];
        ball.posX = -3100;
        ball.posY = 1000;
        ball.update();
        taker = m.homePlayers[6];
        // The player's taker only walks to the ball and waits there: awaitingTarget is set, he
        // becomes the selected man and holds the ball until FIRE.
        for (int i = 0; i < 300 && !taker.awaitingTarget; i++) {
            taker.update();
        }
        assertSame(taker, m.selectedPlayer);
        assertSame(taker, ball.target);
        assertEquals(-3000, taker.posX);
        m.keyPressed(m.getKeyCode(SoccerCanvas.FIRE));
        assertFalse(ball.finished || taker.awaitingTarget);
        ball.update();
        assertNull(ball.target);
        assertSame(taker, ball.lastTarget);

        // out with no last man, in the second half: on the centre line, then in the half of the
        // computer's goal, where his forward waits 800 nearer the centre
        m.period = 2;
        ball.reset();
        ball.fresh = false;
        ball.posX = 3100;
        ball.update();
        assertTrue(ball.finished);
        ball.reset();
        ball.fresh = false;
        ball.posX = 3100;
        ball.posY = -2000;
        ball.update();
        assertEquals(-1200, m.awayPlayers[9].posY);
    }

    @Test
    public void d_cornerAndGoalKick() {
        match();
        // the player's defender puts it over his own end line
        ball.lastTarget = m.homePlayers[0];
        // The player's own end is -y in period 1, so this is a corner for the computer, placed at
        // the corner (3000, -5000).
        ball.posX = 2000;
        ball.posY = -5100;
        ball.update();
        assertEquals(3000, ball.posX);
        assertEquals(-5000, ball.posY);
        for (int i = 0; i < 300 && ball.finished; i++) {
            m.awayPlayers[7].think();
        }
        assertFalse(ball.finished);

        // the player's forward puts it over the far end line: the computer's keeper has it
        ball.reset();
        ball.lastTarget = m.homePlayers[9];
        ball.posX = 2000;
        ball.posY = 5100;
        // Over the end the computer defends, it is a goal kick. The computer's keeper holds the
        // ball on his line at 4750, facing direction 2 because his team plays toward -y.
        ball.update();
        assertSame(m.awayKeeper, ball.target);
        assertEquals(4750, m.awayKeeper.posY);
        assertEquals(2, m.awayKeeper.direction);
        // The keeper plays the ball out once hold passes 30, on his 31st step, so 40 steps are
        // enough.
        for (int i = 0; i < 40 && ball.target == m.awayKeeper; i++) {
            m.awayKeeper.keeperMove();
            ball.update();
        }
        assertSame(m.awayKeeper, ball.lastTarget);
        assertTrue(ball.posY < 4750);
    }

    @Test
    public void e_keeperCatchesABallThatReachesHimOnly() {
        match();
        ball.lastTarget = m.awayPlayers[9];
        ball.posX = 1500;
        ball.posY = -4500;
        // On the first step, goTo aims the keeper at x = 1500 / 6 = 250 on his line at -4750. He
        // moves 40 to x 40, which is 1460 from the ball and outside the 250 by 300 catch box.
        m.homeKeeper.keeperThink();
        assertNull(ball.target);
        ball.posX = 100;
        // Now the aim is x = 100 / 6 = 16, within one 40 step, so he stands at (16, -4750). That
        // is 84 and 250 from the ball, inside the box.
        m.homeKeeper.keeperThink();
        assertSame(m.homeKeeper, ball.target);
    }

    @Test
    public void f_tackleWinsTheBallKnocksItLooseOrIsAFoul() {
        match();
        Player2 carrier = m.homePlayers[5];
        Player2 tackler = m.awayPlayers[5];
        int[] rolls = {10, 30, 50};
        for (int i = 0; i < rolls.length; i++) {
            ball.reset();
            ball.lastTarget = carrier;
            ball.setTarget(carrier);
            // A fresh setup each round clears the lock the last tackle left; side 1 in period 1
            // plays toward -y. The tackler then stands 100 from the carrier, inside REACH 300.
            tackler.setup(0, 0, 1, 2);
            tackler.posX = carrier.posX;
            tackler.posY = carrier.posY + 100;
            tackler.defender = true;
            m.random = rolling(rolls[i]);
            tackler.think();
            if (i == 0) {
                assertSame(tackler, ball.target);
            } else if (i == 1) {
                assertNull(ball.target);
            } else {
                assertSame(carrier, ball.target);
                // Roll 50 is a foul: the carrier keeps the ball and message 2 shows.
                assertEquals(2, SoccerCanvas.getMessageIndex(m));
            }
        }
    }

    @Test
    public void g_computerShootsInRangeAndThePlayersManMovesPassesAndShoots() {
        match();
        ball.lastTarget = m.homePlayers[0];
        Player2 forward = m.awayPlayers[9];
        forward.posX = 0;
        // At (0, -3800) he is 1200 from the -5000 goal, inside the 1800 by 1800 box, so carry
        // shoots once hold passes 4, on his fifth step.
        forward.posY = -3800;
        ball.setTarget(forward);
        for (int i = 0; i < 10 && ball.target == forward; i++) {
            forward.think();
            ball.update();
        }
        assertSame(forward, ball.lastTarget);
        assertTrue(ball.posY < -3800);

        ball.reset();
        ball.fresh = false;
        ball.lastTarget = m.awayPlayers[0];
        Player2 man = m.homePlayers[5];
        ball.setTarget(man);
        assertSame(man, m.selectedPlayer);
        int y = man.posY;
        m.keyPressed(m.getKeyCode(SoccerCanvas.UP));
        // With the ball he runs at 70 a step, so one update moves him from y to y + 70, and the
        // ball must end ahead of him.
        man.update();
        ball.update();
        assertTrue(man.posY > y && ball.posY > man.posY);
        m.keyReleased(0);
        Player2 receiver = man.markTarget;
        assertNotNull(receiver);
        // 42 is the * key, which must move the mark off the receiver chosen before.
        m.keyPressed(42);
        SoccerCanvas.updateCameraNow(m);
        assertNotSame(receiver, man.markTarget);
        // 35 is the # key, which passes to the marked man; the ball leaves with him as lastTarget.
        m.keyPressed(35);
        ball.update();
        assertSame(man, ball.lastTarget);
        assertNull(ball.target);

        // in front of goal, facing it: the accuracy bar, then FIRE shoots
        ball.reset();
        ball.fresh = false;
        ball.lastTarget = m.awayPlayers[0];
        man.posX = 0;
        man.posY = 3500;
        ball.setTarget(man);
        // setAction(1) turns him toward +y, the goal he attacks. stopMoving ends the run but keeps
        // that direction, so he stands facing the goal.
        man.setAction((byte) 1);
        man.stopMoving();
        ball.update();
        assertTrue(ball.canShoot);
        m.keyPressed(m.getKeyCode(SoccerCanvas.FIRE));
        ball.update();
        assertNull(ball.target);
        assertTrue(ball.posY > 3500);
    }

    @Test
    public void h_halfTimeChangesEndsAndTheOtherTeamKicksOff() throws Exception {
        match();
        SoccerCanvas.startHalfTime(m);
        m.keyPressed(0);
        m.keyPressed(0);
        assertEquals(2, m.period);
        // The ends have changed: the player's men now start at +y, the computer's keeper stands at
        // -y, and the computer's forward waits on the centre spot to kick off.
        assertTrue(m.homePlayers[0].posY > 0 && m.awayKeeper.posY < 0);
        assertEquals(0, m.awayPlayers[9].posY);
        assertTrue(ball.fresh);
    }

    // A match shown and kicked off as the player starts it, its clock then moved on by the
    // given milliseconds of play.
    private void runningMatch(long millis) throws Exception {
        game.setMatchConfig(0, new int[] {2, 3});
        game.kickoffSide = 0;
        game.startMatch();
        m = waitFor(SoccerCanvas.class);
        sleep(2500);
        m.keyPressed(m.getKeyCode(SoccerCanvas.FIRE));
        sleep(300);
        java.lang.reflect.Field base = MatchTimer.class.getDeclaredField("clockBase");
        base.setAccessible(true);
        // Moving clockBase back by millis makes the clock count that much more play at once;
        // 270000 is twice the 135000 that brings half time in j_.
        base.setLong(m.gameLoop, base.getLong(m.gameLoop) - millis);
    }

    private int[] positions() {
        // Four values per man index 0..9 (home x, home y, away x, away y), then the ball at 40 and
        // 41; the keepers are left out.
        int[] at = new int[42];
        for (int i = 0; i < 10; i++) {
            at[4 * i] = m.homePlayers[i].posX;
            at[4 * i + 1] = m.homePlayers[i].posY;
            at[4 * i + 2] = m.awayPlayers[i].posX;
            at[4 * i + 3] = m.awayPlayers[i].posY;
        }
        at[40] = m.ball.posX;
        at[41] = m.ball.posY;
        return at;
    }

    @Test
    public void i_aDrawAfterNinetyMinutesGoesToGoldenGoal() throws Exception {
        runningMatch(270000L);
        m.period = 2;
        long until = System.currentTimeMillis() + 5000;
        // Waits until the loop thread is alive, and then until match time reaches 5400 or 5 s
        // pass; && binds tighter than ||.
        while (!m.gameLoop.isAlive() || System.currentTimeMillis() < until && SoccerCanvas.getMatchTime(m) < 5400) {
            sleep(100);
        }
        sleep(2500);
        m.keyPressed(0);
        m.keyPressed(0);
        assertTrue(SoccerCanvas.isGoldenGoal(m));
        // the golden goal
        m.ball.reset();
        // In period 2 the player's team attacks -y, so a ball past 5100 is a goal for the
        // computer, and the golden goal ends the match.
        m.ball.posY = 5100;
        sleep(3000);
        assertEquals(1, SoccerCanvas.getScore(m)[1]);
        m.keyPressed(0);
        m.keyPressed(0);
        sleep(700);
        m.keyPressed(0);
        waitFor(ObnoVio_2.MainMenu.class);
    }

    @Test
    public void j_aLevelScoreAtHalfTimeHoldsPlayUntilTheKeysStartTheSecondHalf() throws Exception {
        runningMatch(135000L);
        long until = System.currentTimeMillis() + 10000;
        while (SoccerCanvas.getMessageIndex(m) != 3 && System.currentTimeMillis() < until) {
            sleep(100);
        }
        // ZEIT! runs out, then the score and the statistics show, with nothing moving behind them
        sleep(2500);
        int[] score = SoccerCanvas.getScore(m);
        assertEquals(score[0], score[1]);
        int[] before = positions();
        sleep(2500);
        m.keyPressed(0);
        sleep(2500);
        // Nothing moved through 2.5 s and one key: play stays held while the score screens show.
        assertArrayEquals(before, positions());
        assertEquals(0, SoccerCanvas.getMessageTimer(m));
        m.keyPressed(0);
        assertEquals(2, m.period);
        until = System.currentTimeMillis() + 8000;
        while (m.ball.fresh && System.currentTimeMillis() < until) {
            sleep(100);
        }
        assertFalse(m.ball.fresh);
    }

    @Test
    public void k_keeperPlaysTheBallOutToAFreeManElseKicksItLong() {
        match();
        Player2 keeper = m.homeKeeper;
        Player2 near = m.homePlayers[2];
        Player2 free = m.homePlayers[5];
        Player2 attacker = m.awayPlayers[9];
        // Every other man is moved far up the field, so only near, free and the attacker matter to
        // the keeper.
        for (int i = 0; i < 10; i++) {
            m.homePlayers[i].posX = 2900;
            m.homePlayers[i].posY = 4000;
            m.awayPlayers[i].posX = -2900;
            m.awayPlayers[i].posY = 4900;
        }
        near.posX = 0;
        near.posY = -3900;
        free.posX = 0;
        free.posY = -1000;
        attacker.posX = 200;
        attacker.posY = -3800;
        attacker.defender = true;
        ball.fresh = false;
        ball.lastTarget = attacker;
        ball.setTarget(keeper);
        keeper.setDirection((byte) 1);
        // 30 steps bring hold to 30, one short of the pass. The attacker keeps his place, because
        // nobody chases a keeper who holds the ball.
        for (int i = 0; i < 30; i++) {
            keeper.keeperMove();
            attacker.think();
            ball.update();
        }
        // the attacker keeps off the keeper who holds the ball, who then passes past the man
        // beside him to the free one
        assertFalse(m.isNear(attacker.posX, attacker.posY, ball.posX, ball.posY, 300, 300));
        attacker.posX = 200;
        attacker.posY = -3800;
        // Step 31 passes the ball. The attacker is 200 and 100 from near, inside 600, so the
        // keeper skips near. free is 3750 from the keeper at (0, -4750), nearer than any man up at
        // (2900, 4000).
        keeper.keeperMove();
        assertSame(free, keeper.markTarget);
        ball.update();
        assertNull(ball.target);
        assertTrue(ball.posY > -4600);

        // with an opponent beside every team-mate, a long kick up the field
        ball.setTarget(keeper);
        for (int i = 0; i < 10; i++) {
            // Each opponent now stands 100 beside a team-mate, so selectNext finds no one and the
            // keeper kicks long the way he faces, toward +y.
            m.awayPlayers[i].posX = m.homePlayers[i].posX + 100;
            m.awayPlayers[i].posY = m.homePlayers[i].posY;
        }
        for (int i = 0; i < 40 && ball.target == keeper; i++) {
            keeper.keeperMove();
        }
        assertNull(keeper.markTarget);
        for (int i = 0; i < 12; i++) {
            ball.update();
        }
        assertTrue(ball.posY > -2500);
        assertArrayEquals(new int[] {0, 0}, SoccerCanvas.getScore(m));
    }

    @Test
    public void l_aLongKickTowardTheOwnGoalSlowsDownInsideTheField() {
        match();
        ball.fresh = false;
        ball.lastTarget = m.awayPlayers[0];
        Player2 man = m.homePlayers[5];
        man.posX = 0;
        man.posY = 3000;
        ball.setTarget(man);
        // DOWN turns him toward his own goal and the release stops his run; FIRE then kicks the
        // ball long that way.
        m.keyPressed(m.getKeyCode(SoccerCanvas.DOWN));
        m.keyReleased(0);
        m.keyPressed(m.getKeyCode(SoccerCanvas.FIRE));
        for (int i = 0; i < 100; i++) {
            ball.update();
        }
        assertNull(ball.target);
        // After 100 steps the ball has stopped between -3700 and 1000, short of his own goal, and
        // no goal has counted.
        assertTrue(ball.posY > -3700 && ball.posY < 1000);
        assertArrayEquals(new int[] {0, 0}, SoccerCanvas.getScore(m));
    }

    @Test
    public void m_theComputersMenPlayTheRowsOfTheirOwnFormation() throws Exception {
        match();
        // With every roll 4, the rows of the computer's men are compared with row 4 of
        // SoccerTables.slotRows.
        m.random = rolling(4);
        m.resetPositions();
        java.lang.reflect.Field row = Player2.class.getDeclaredField("row");
        row.setAccessible(true);
        for (int i = 0; i < 10; i++) {
            assertEquals(SoccerTables.slotRows[4][i], row.getInt(m.awayPlayers[i]));
        }
    }

    @Test
    public void z_pauseMenuEndsTheMatchOrTheGame() throws Exception {
        pausedMatch();
        // choose(1) ends the match and returns to the main menu; choose(3) ends the game, so this
        // test runs last.
        choose(1);
        waitFor(ObnoVio_2.MainMenu.class);
        pausedMatch();
        choose(3);
        assertNull(ObnoVio_2.getInstance());
    }

    private void pausedMatch() throws Exception {
        game.startMatch();
        waitFor(SoccerCanvas.class);
        sleep(700);
        press(RIGHT_SOFT);
        waitFor(ObnoVio_2.PauseMenu.class);
    }
}
