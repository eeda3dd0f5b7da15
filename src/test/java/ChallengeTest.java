/*
 * Drives challenge and practice play on the running MIDlet. Phone.openChallenge walks the menus
 * into a challenge intro, and the left soft key starts it. Tests then take a real shot, or pot
 * balls straight into pockets on the ChallengeScreen the canvas holds. Progress is kept in a
 * RecordStore as one 4-byte int per challenge, in challenge order; restartWithRecords writes such
 * records and restarts so Pool reads them back. The tests check unlocking, saved records, limits,
 * retry prompts, saving on quit, and wiping progress through a manifest attribute.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class ChallengeTest {
    Pool pool;
    GameCanvas canvas;

    @Before
    public void start() throws Exception {
        // Each test starts with empty record stores, so only challenge 0 is open.
        pool = Phone.start();
        canvas = pool.gameCanvas;
    }

    @Test
    public void aShotPotsTheBallAndClearsStraightShot() throws Exception {
        Phone.openChallenge(0, 0, 0);
        assertTrue(Phone.text(), Phone.text().startsWith("First let's try a simple shot. Use UP (2)"));
        Phone.press(Phone.LEFT_SOFT);
        assertSame(canvas, Phone.current());
        // Six UP presses and two RIGHT presses bring the cue angle to 466.
        for (int i = 0; i < 6; i++) Phone.press(Phone.UP);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals(466, canvas.angle);
        // FIRE moves the canvas to state 1, where UP and LEFT set top spin 1 and side spin -1
        // rather than the angle.
        Phone.press(Phone.FIRE);
        assertEquals(1, canvas.state);
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT);
        assertEquals(1, canvas.topSpin);
        assertEquals(-1, canvas.sideSpin);
        // NUM0 returns the canvas to state 0, so the next FIRE starts a shot.
        Phone.press(Phone.NUM0);
        assertEquals(0, canvas.state);
        Phone.press(Phone.FIRE);
        // Holds FIRE until the charge reaches 30, then waits for the balls to stop and the result
        // screen to appear.
        Phone.shoot(canvas, 30);
        ChallengeScreen game = (ChallengeScreen) canvas.game;
        assertEquals(1, game.potted.size());
        // Clearing shows the SCREEN_NEXT text and unlocks challenge 1.
        assertSame(canvas.screens[GameCanvas.SCREEN_NEXT], Phone.current());
        assertEquals("That was easy. ", Phone.text());
        assertFalse(pool.getChallenge(1).locked);
    }

    /** Stores progress as the game saves it, one record a challenge, then starts the game again. */
    void restartWithRecords(int... lastLevels) throws Exception {
        // Passing true creates the store if it does not already exist.
        RecordStore records = RecordStore.openRecordStore(Pool.recordStoreName, true);
        // Util.toBytes gives the four bytes of each level.
        for (int level : lastLevels) records.addRecord(Util.toBytes(level), 0, 4);
        records.closeRecordStore();
        // Phone.restart keeps the stores, so Pool reads these records when it starts.
        pool = Phone.restart();
        canvas = pool.gameCanvas;
    }

    @Test
    public void introAfterAClearShowsTheSavedRecordAndTheLimits() throws Exception {
        // Challenges 0 to 4 are saved as 1, and challenge 5 as 1500. The intro shows 1500 as 60
        // secs, which is 25 units to a second.
        restartWithRecords(1, 1, 1, 1, 1, 1500);
        Phone.openChallenge(0, 0, 5);
        assertEquals("Try and clear the table in under 2 minutes. Tip: Hold down LEFT (4) or RIGHT (6) to automatically "
                + "rotate the cue. The current record is 60 secs. ", Phone.text());
        Phone.press(Phone.LEFT_SOFT);
        ChallengeScreen game = (ChallengeScreen) canvas.game;
        assertEquals(4, game.table.targetCount);
        assertEquals(250, game.table.bonus);
        // A target of 3000 is the 2-minute limit: 3000 / 25 = 120 seconds.
        assertEquals(3000, game.table.target);
        Phone.waitFor(() -> game.timeLeft < 2990);
        // After the clock drops below 2990 it is still above 2900, so it started from the full
        // 3000 and counts down.
        assertTrue(game.timeLeft > 2900);
    }

    @Test
    public void clearingTheSixthChallengeOpensTheNextVenue() throws Exception {
        // A saved 0 leaves challenge 5 open but without a record.
        restartWithRecords(1, 1, 1, 1, 1, 0);
        Phone.openChallenge(0, 0, 5);
        Phone.press(Phone.LEFT_SOFT);
        ChallengeScreen game = (ChallengeScreen) canvas.game;
        // Pots all four targets in order through pocket 0, which clears the table.
        for (int i = 0; i < 4; i++) Phone.pot(game, 0, game.sprites[i]);
        Phone.waitFor(() -> Phone.current() != canvas);
        // The pots take no game time, so the clear takes 0 secs.
        assertTrue(Phone.text(), Phone.text().contains("You cleared the table in 0 secs."));
        Phone.press(Phone.LEFT_SOFT);
        // Going Next from the sixth challenge adds a second venue to the venue menu and loads
        // challenge 6 as the new table.
        assertEquals(2, pool.menus[2].getFrameSetCount());
        assertEquals("Easy", pool.getChallenge(6).name);
        assertSame(pool.getChallenge(6), ((ChallengeScreen) canvas.game).table);
        assertTrue(Phone.text(), Phone.text().startsWith("Pot each ball in order"));
    }

    @Test
    public void failingOrQuittingOffersAnotherTry() throws Exception {
        Phone.openChallenge(0, 0, 0);
        Phone.press(Phone.LEFT_SOFT);
        // POUND abandons the challenge and brings up the try-again prompt.
        Phone.press(Phone.POUND);
        assertEquals("Would you like to try again? ", Phone.text());
        // Yes resets the same challenge and resumes play on the canvas.
        Phone.press(Phone.LEFT_SOFT);
        assertSame(canvas, Phone.current());
        assertEquals(Collider.MODE_PLAYING, canvas.game.state);
        Phone.press(Phone.RIGHT_SOFT);
        // Two right soft presses lead back to the challenge list, menus[3].
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(pool.menus[3], Phone.current());
    }

    @Test
    public void progressIsSavedOnQuitAndReadBackOnTheNextStart() throws Exception {
        Phone.openChallenge(0, 0, 0);
        Phone.press(Phone.LEFT_SOFT);
        ChallengeScreen game = (ChallengeScreen) canvas.game;
        // Clearing challenge 0 unlocks challenge 1, so the Next key leads into it.
        Phone.pot(game, 0, game.sprites[0]);
        Phone.waitFor(() -> Phone.current() != canvas);
        Phone.press(Phone.LEFT_SOFT); // Next: Angle Shot
        assertTrue(Phone.text(), Phone.text().startsWith("Let's try another shot."));
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.POUND);
        Phone.press(Phone.RIGHT_SOFT);
        // Two frame sets in the challenge list mean two challenges are open.
        assertEquals(2, pool.menus[3].getFrameSetCount());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.UP);
        // Backing out to the main menu and choosing Quit is what writes the progress to the record
        // store.
        Phone.press(Phone.FIRE); // Quit
        pool = Phone.restart();
        Phone.openChallenge(0, 0, 0);
        assertEquals(2, pool.menus[3].getFrameSetCount());
        // After the restart the progress read back opens challenge 1, while challenge 2 stays
        // locked.
        assertTrue(pool.getChallenge(1).locked == false && pool.getChallenge(2).locked);
    }

    @Test
    public void practiceHasNoLimitAndSetsTheTableUpAgain() throws Exception {
        // Mode 3 in the play menu is Practice.
        Phone.openChallenge(3, 0, 0);
        Phone.press(Phone.LEFT_SOFT);
        ChallengeScreen game = (ChallengeScreen) canvas.game;
        assertTrue(game.practiceMode);
        Entity ball = game.sprites[0];
        Phone.pot(game, 0, ball);
        // In practice the potted ball is put back on the table and not counted; the wait gives the
        // game time to put it back.
        Phone.waitFor(() -> game.objects.contains(ball));
        assertEquals(0, game.potted.size());
        assertSame(canvas, Phone.current());
        Phone.press(Phone.POUND);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(pool.menus[3], Phone.current());
    }

    @Test
    public void unlockChallengeZeroWipesTheSavedProgressAndNames() throws Exception {
        RecordStore names = RecordStore.openRecordStore(Pool.namesStoreName, true);
        // Stores a saved player name, so the test can show that the unlock attribute clears it.
        names.addRecord("Ann".getBytes(), 0, 3);
        names.closeRecordStore();
        restartWithRecords(1, 1, 1);
        assertFalse(pool.getChallenge(2).locked);
        // The Unlock-Challenge attribute with 0 resets progress, leaving only challenge 0 open.
        pool = Phone.restart("Unlock-Challenge: 0");
        assertFalse(pool.getChallenge(0).locked);
        assertTrue(pool.getChallenge(1).locked);
        // A new names form reads the names store, and falls back to the default P1 once it has
        // been wiped.
        assertEquals("P1", new PlayerNamesForm(2, null).names[0]);
    }
}
