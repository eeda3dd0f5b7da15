/*
 * Drives Arcade mode on the running MIDlet through Phone. Setup walks the menus into Arcade, and
 * each test starts a frame with the left soft key, then reads the RetryPrompt game the canvas
 * holds and pots its targets straight through pockets. The tests check scoring, carrying points
 * between frames and the retry flow. One test builds an ArcadeMode by hand and calls startFrame
 * repeatedly to see targets and target counts grow.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ArcadeTest {
    Pool pool;
    GameCanvas canvas;

    @Before
    public void start() throws Exception {
        // Phone.start empties the emulator's record stores first, so every test begins with no
        // saved progress.
        pool = Phone.start();
        canvas = pool.gameCanvas;
        // FIRE opens the play menu, DOWN moves to its second entry, and FIRE enters Arcade at the
        // frame 1 intro.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // Arcade
    }

    /**
     * The canvas keeps whichever game is running in its game field, so in Arcade the cast to
     * RetryPrompt is expected to succeed.
     */
    RetryPrompt game() {
        return (RetryPrompt) canvas.game;
    }

    @Test
    public void aFramePotsTargetsInOrderForThePocketsValue() throws Exception {
        assertEquals("Clear the table to progress to the next frame. Ready to play frame 1. ", Phone.text());
        Phone.press(Phone.LEFT_SOFT);
        assertSame(canvas, Phone.current());
        RetryPrompt game = game();
        // The 40 is a delta, because the game clock may already have ticked down from 2000 before
        // the check.
        assertEquals(2000, game.timeLeft, 40);
        int value = canvas.pockets[3].value;
        assertTrue(value > 0);
        // sprites[0] is the first target in order, so potting it in pocket 3 scores that pocket's
        // value at once.
        Phone.pot(game, 3, game.sprites[0]);
        assertEquals(value, game.points);
    }

    @Test
    public void clearingAFrameCarriesPointsAndTimeIntoTheNext() throws Exception {
        Phone.press(Phone.LEFT_SOFT);
        RetryPrompt game = game();
        Phone.pot(game, 0, game.sprites[0]);
        game.flushDeferred(); // as after a shot: the next target sets the pockets' values
        // The carried total is read before the second pot because potting may change the pocket
        // values; the second target counts twice pocket 1's value.
        int points = game.points + 2 * canvas.pockets[1].value;
        Phone.pot(game, 1, game.sprites[1]);
        Phone.waitFor(() -> Phone.current() != canvas);
        // The frame is cleared almost instantly, so the seconds take one digit and the "Wow! "
        // prefix may or may not appear.
        assertTrue(Phone.text(), Phone.text().matches("(Wow! )?You cleared the table in \\d secs\\. "));
        Phone.press(Phone.LEFT_SOFT); // Next
        assertEquals("Ready to play frame 2. ", Phone.text());
        assertEquals(points, pool.arcadeGame.startPoints);
        // The frame 2 target is 2250: 1500 plus 250 for each of the 2 targets, plus 250 more.
        assertEquals(1500 + 2 * 250 + 250, pool.arcadeGame.target);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(points, game().points);
    }

    @Test
    public void outOfTimeOffersARetryAndNoLeavesArcade() throws Exception {
        Phone.press(Phone.LEFT_SOFT);
        // POUND gives up the frame, which brings up the retry prompt.
        Phone.press(Phone.POUND);
        assertEquals("Do you want to try again? ", Phone.text());
        Phone.press(Phone.LEFT_SOFT); // Yes
        RetryPrompt game = game();
        assertEquals(Collider.MODE_PLAYING, game.state);
        // A retry replays frame 1, keeping its target of 2000.
        assertEquals(1500 + 2 * 250, game.table.target);
        game.timeLeft = 1; // the clock all but run down
        // With the clock at 1, the next tick runs it out, and the canvas hands over to the prompt
        // again.
        Phone.waitFor(() -> Phone.current() != canvas);
        assertEquals("Do you want to try again? ", Phone.text());
        Phone.press(Phone.RIGHT_SOFT); // No
        assertSame(pool.menus[1], Phone.current());
        // Answering No drops the arcade game entirely, so entering Arcade again starts from frame
        // 1.
        assertNull(pool.arcadeGame);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.text().endsWith("Ready to play frame 1. "));
    }

    @Test
    public void framesGrowByATargetEveryThirdFrameUpToEight() {
        // Built on the canvas's pockets and walls but never played, so frames can be advanced
        // without any shots.
        ArcadeMode arcade = new ArcadeMode(canvas.pockets, canvas.walls);
        assertEquals(2, arcade.targetCount);
        assertEquals(2000, arcade.target);
        arcade.startFrame(100, 40);
        assertEquals(2, arcade.targetCount);
        assertEquals(2100, arcade.target);
        assertEquals(40, arcade.startPoints);
        // On the third frame a target is added, so the count becomes 3 and the target becomes
        // 2500.
        arcade.startFrame(900, 40);
        assertEquals(3, arcade.targetCount);
        assertEquals(1500 + 3 * 250 + 250, arcade.target);
        // Thirty more frames show the growth capped at eight targets, the last of type 8.
        for (int i = 0; i < 30; i++) arcade.startFrame(0, 0);
        assertEquals(8, arcade.entities.length);
        assertEquals(8, ((Target) arcade.entities[7]).type);
    }

    @Test
    public void onlyTheNextTargetSetsThePocketsAndScores() throws Exception {
        Phone.press(Phone.LEFT_SOFT);
        RetryPrompt game = game();
        Target second = (Target) game.sprites[1];
        // Potting the second target before the first scores nothing; it goes into the deferred
        // list instead.
        Phone.pot(game, 2, second);
        assertEquals(0, game.points);
        assertTrue(game.deferred.contains(second));
        // All pocket values are zeroed so that the following ticks show which target writes them.
        for (int i = 0; i < canvas.pockets.length; i++) canvas.pockets[i].value = 0;
        second.tick();
        assertEquals(0, canvas.pockets[0].value);
        // Only the target next in order sets the pocket values, so the deferred one's tick leaves
        // them at zero.
        game.sprites[0].tick();
        assertTrue(canvas.pockets[0].value > 0);
    }
}
