/*
 * Tests the table's rules by building small rounds directly on the game's canvas. round wraps a
 * GameBase set up with the given balls and the canvas's pockets and walls in a ChallengeScreen. It
 * pauses the canvas so that only the test steps it, and starts play. roll steps the physics until
 * every ball stops. The tests cover collisions, cushions, pockets, the rules of each ball type,
 * penalties, limits and records. The canvas starts once for the whole class, and each round
 * replaces canvas.game.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the table that the challenges rest on, on the game's own canvas, pockets and cushions. */
public class TableTest {
    /**
     * Shared by all tests: it is started once in start, and each round installs its own game on
     * it.
     */
    static GameCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Phone.start().gameCanvas;
    }

    /** A round on the canvas, on a table of these balls, with the cue ball out of their way. */
    static ChallengeScreen round(int mode, int targets, int bonus, int level, Entity... balls) {
        GameBase table = new GameBase(0, 0, mode, "test", true);
        // The level argument is the limit: time units in MODE_TIMED and shots in MODE_SHOTS. bonus
        // is what a shot that touches no ball costs, as the penalty test shows.
        table.setup("", null, "", new Callback(2048, 10240), balls, canvas.pockets, canvas.walls, targets, bonus, level, 0);
        ChallengeScreen round = new ChallengeScreen(canvas, table);
        canvas.setPaused(true); // the test steps the round, not the canvas's timer
        canvas.game = round;
        // The round must be in the playing state for pots, shots and the clock to count.
        round.setState(Collider.MODE_PLAYING);
        return round;
    }

    /** Steps every ball until all have stopped. */
    static void roll(Collider round) {
        // The 2000-step cap ends the loop even if some ball never comes to rest.
        for (int i = 0; i < 2000 && round.isBusy(); i++) round.moveBalls();
    }

    @Test
    public void aBallHitHeadOnStopsAndPassesItsSpeedOn() {
        // The moving ball at 600 meets the still ball head-on along y 6144. It stops short of
        // 5200, while the still ball travels past 9000 on the same line.
        StandardBall moving = new StandardBall(4096, 6144, 1), still = new StandardBall(6144, 6144, 2);
        ChallengeScreen round = round(GameBase.MODE_SHOTS, 2, 1, 5, moving, still);
        moving.velocityX = 600;
        roll(round);
        assertTrue(moving.posX < 5200);
        assertTrue(still.posX > 9000);
        assertEquals(6144, still.posY);
    }

    @Test
    public void aCushionSendsTheBallBack() {
        StandardBall ball = new StandardBall(4096, 3072, 1);
        ChallengeScreen round = round(GameBase.MODE_SHOTS, 1, 1, 5, ball);
        ball.velocityY = -500;
        boolean bounced = false;
        // The ball starts moving toward y 0, so velocityY turning positive shows it bounced. It
        // must also end at y 1024 or more, still on the table.
        for (int i = 0; i < 2000 && round.isBusy(); i++) {
            round.moveBalls();
            bounced |= ball.velocityY > 0;
        }
        assertTrue(bounced);
        assertTrue(ball.posY >= 1024);
        assertTrue(round.objects.contains(ball));
    }

    @Test
    public void aBallThatRollsIntoAPocketIsPotted() {
        StandardBall ball = new StandardBall(14000, 2000, 1);
        ChallengeScreen round = round(GameBase.MODE_SHOTS, 1, 1, 5, ball);
        // The ball rolls into a pocket; as the round has only one target, potting it also finishes
        // the round.
        ball.velocityX = 400;
        ball.velocityY = -330;
        roll(round);
        assertTrue(round.potted.contains(ball));
        assertFalse(round.objects.contains(ball));
        assertTrue(round.isDone());
    }

    @Test
    public void numberedBallsCountOnlyInOrder() {
        NumberedBall one = new NumberedBall(4096, 8192, 1), two = new NumberedBall(8192, 8192, 2);
        ChallengeScreen round = round(GameBase.MODE_SHOTS, 2, 1, 5, one, two);
        // Potting ball two before ball one only defers it. flushDeferred puts it back at its start
        // x of 8192, even though it was moved to 9000.
        two.posX = 9000;
        Phone.pot(round, 0, two);
        assertTrue(round.deferred.contains(two));
        round.flushDeferred();
        assertTrue(round.objects.contains(two));
        assertEquals(8192, two.posX);
        // Potted in order, both balls count and the table is cleared.
        Phone.pot(round, 0, one);
        Phone.pot(round, 0, two);
        assertEquals(2, round.potted.size());
        assertTrue(round.isDone());
    }

    @Test
    public void pottingAKillerBallFailsTheChallenge() {
        KillerBall killer = new KillerBall(4096, 8192);
        ChallengeScreen round = round(GameBase.MODE_SHOTS, 1, 1, 5, killer, new StandardBall(8192, 8192, 1));
        assertFalse(round.isOver());
        // Potting the killer ball ends the round at once.
        Phone.pot(round, 0, killer);
        assertTrue(round.isOver());
    }

    @Test
    public void aCannonBallCountsOnlyWhenAnotherBallSendsItIn() {
        CannonBall cannon = new CannonBall(4096, 8192);
        StandardBall other = new StandardBall(8192, 8192, 1);
        ChallengeScreen round = round(GameBase.MODE_SHOTS, 2, 1, 5, cannon, other);
        // Sent in after a touch from the cue ball, the cannon ball is only deferred. After the
        // flush, a step and a touch from the other ball make its pot count.
        cannon.onTouch(round.cueBall);
        cannon.velocityX = 100;
        Phone.pot(round, 0, cannon);
        assertTrue(round.deferred.contains(cannon));
        round.flushDeferred();
        cannon.step();
        cannon.onTouch(other);
        Phone.pot(round, 0, cannon);
        assertTrue(round.potted.contains(cannon));
    }

    @Test
    public void aDoubleBallCountsOnlyOffACushion() {
        DoubleBall straight = new DoubleBall(12288, 6144), doubled = new DoubleBall(6000, 2000);
        ChallengeScreen round = round(GameBase.MODE_SHOTS, 2, 1, 5, straight, doubled);
        // A straight pot of a double ball is deferred. The other one is sent off the top cushion,
        // and after roll it counts.
        Phone.pot(round, 0, straight);
        assertTrue(round.deferred.contains(straight));
        doubled.velocityX = 104; // off the top cushion into the bottom middle pocket
        doubled.velocityY = -594;
        roll(round);
        assertTrue(round.potted.contains(doubled));
    }

    @Test
    public void aShotThatTouchesNoBallCostsThePenalty() {
        ChallengeScreen timed = round(GameBase.MODE_TIMED, 1, 250, 3000, new StandardBall(8192, 8192, 1));
        // In timed play a shot that touches no ball costs the bonus: 3000 - 250 = 2750.
        timed.endShot();
        assertEquals(2750, timed.timeLeft);
        ChallengeScreen shots = round(GameBase.MODE_SHOTS, 1, 2, 5, new StandardBall(8192, 8192, 1));
        shots.selected = shots.sprites[0];
        // With a ball touched, endShot costs no shot, so remaining stays 5. With none touched it
        // costs the bonus of 2, leaving 3.
        shots.endShot();
        assertEquals(5, shots.remaining);
        shots.selected = null;
        shots.endShot();
        assertEquals(3, shots.remaining);
    }

    @Test
    public void theRoundIsOverWhenTimeOrShotsRunOut() {
        ChallengeScreen shots = round(GameBase.MODE_SHOTS, 2, 1, 2, new StandardBall(4096, 8192, 1), new StandardBall(8192, 8192, 2));
        shots.startShot();
        Phone.pot(shots, 0, shots.sprites[0]);
        assertFalse(shots.isOver());
        // A limit of 2 shots is used up by two startShot calls, so the round is over but not done,
        // with one target still on the table.
        shots.startShot();
        assertTrue(shots.isOver());
        assertFalse(shots.isDone());
        ChallengeScreen timed = round(GameBase.MODE_TIMED, 1, 250, 2, new StandardBall(8192, 8192, 1));
        // A timed limit of 2 runs out on the third tick, which fails the round.
        timed.tick();
        timed.tick();
        assertFalse(timed.isOver());
        timed.tick();
        assertTrue(timed.isOver());
        assertEquals(Collider.MODE_FAILED, timed.state); // "Would you like to try again?"
    }

    @Test
    public void aClearUnlocksTheNextChallengeThenBetterResultsSetRecords() throws Exception {
        ChallengeScreen round = round(GameBase.MODE_TIMED, 1, 250, 3000, new StandardBall(8192, 8192, 1));
        GameBase next = new GameBase(1, 0, GameBase.MODE_SHOTS, "next", true);
        round.table.setNext(next);
        // The first clear, at 1000, unlocks the next challenge, shows SCREEN_NEXT and sets the
        // best to 1000.
        round.elapsed = 1000;
        round.setState(3);
        assertFalse(next.locked);
        assertEquals(GameCanvas.SCREEN_NEXT, canvas.currentScreen);
        assertEquals(1000, round.table.best);
        round.elapsed = 900;
        // At 900 the result beats the best and is shown as 36 secs, since 900 / 25 = 36.
        round.setState(3);
        assertEquals(GameCanvas.SCREEN_RESULT, canvas.currentScreen);
        assertTrue(round.newRecordLabel, round.newRecordLabel.contains("You've set a new record of 36 secs."));
        round.elapsed = 950;
        // At 950 the result beats nothing, so the screen offers another go and the best stays at
        // 900.
        round.setState(3);
        assertEquals(GameCanvas.SCREEN_ANOTHER, canvas.currentScreen);
        assertTrue(round.completedLabel.endsWith("Would you like another go?"));
        assertEquals(900, round.table.best);
    }
}
