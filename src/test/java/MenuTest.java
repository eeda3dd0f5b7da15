/*
 * Drives the menus of the running MIDlet with key presses. It covers wrapping and selecting in the
 * main menu, soft-key moves between menus, scrolling the instructions, and commands on a text
 * screen. It also checks the about text, and that Quit saves progress and ends the MIDlet.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
    Pool pool;

    @Before
    public void start() throws Exception {
        pool = Phone.start();
    }

    @Test
    public void mainMenuMovesWrapsSelectsAndGoesBack() throws Exception {
        // The main menu has four entries, so UP from entry 0 wraps to 3 and DOWN wraps back to 0.
        Phone.press(Phone.UP);
        assertEquals(3, pool.menus[0].getCurrentIndex());
        Phone.press(Phone.DOWN);
        assertEquals(0, pool.menus[0].getCurrentIndex());
        Phone.press(Phone.FIRE);
        assertSame(pool.menus[1], Phone.current());
        // The left soft key on the play menu opens menus[2], and each right soft key goes back one
        // menu.
        Phone.press(Phone.LEFT_SOFT);
        assertSame(pool.menus[2], Phone.current());
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(pool.menus[1], Phone.current());
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(pool.menus[0], Phone.current());
    }

    @Test
    public void instructionsScrollDownAndUp() throws Exception {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        TextPanel text = ((TextScreen) Phone.current()).textPanel;
        // The instructions are longer than the panel shows, so there is room to scroll.
        assertTrue(text.lines.size() > text.visibleLines);
        assertTrue(String.join("", text.lines).startsWith("There are 4 play modes"));
        // Each DOWN scrolls one line and each UP scrolls back one.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(2, text.scrollOffset);
        Phone.press(Phone.UP);
        assertEquals(1, text.scrollOffset);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(pool.menus[0], Phone.current());
    }

    @Test
    public void fireWithoutAListenerOrAnOkCommandCallsNothing() throws Exception {
        // A Menu with no command listener must ignore FIRE without throwing.
        new Menu(new Drawable[0], new Drawable[0], new Drawable[0], -1).keyPressed(Phone.FIRE); // no listener
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        TextScreen instructions = (TextScreen) Phone.current(); // Back is its only command
        List<Command> heard = new ArrayList<>();
        // Records every command the instructions screen sends to its listener.
        instructions.setCommandListener((command, screen) -> heard.add(command));
        Phone.press(Phone.FIRE);
        // The screen has no OK command, so FIRE sends nothing.
        assertEquals(Collections.emptyList(), heard);
        Phone.press(Phone.RIGHT_SOFT);
        // The right soft key delivers the Back command.
        assertEquals(Collections.singletonList(pool.backCommand), heard);
    }

    @Test
    public void aboutShowsNameVersionAndCopyright() throws Exception {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        String text = String.join("", ((TextScreen) Phone.current()).textPanel.lines);
        assertTrue(text, text.startsWith("Pool (1.0)"));
        assertTrue(text, text.contains("Copyright Brackenfold Games Ltd. 2003."));
    }

    @Test
    public void quitSavesProgressAndEndsTheMidlet() throws Exception {
        Phone.press(Phone.UP);
        // Only the key press is sent; the loop below then polls for up to five seconds (100 × 50
        // ms) for the MIDlet to be replaced.
        Phone.display().keyPressed(Phone.FIRE);
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == pool; i++) Thread.sleep(50);
        assertNotSame(pool, MIDletBridge.getCurrentMIDlet()); // the emulator is back at its launcher
        // Passing false means the store must already exist, so the open fails if Quit saved
        // nothing.
        RecordStore records = RecordStore.openRecordStore(Pool.recordStoreName, false);
        assertEquals(1, records.getNumRecords()); // the first challenge, unlocked from the start
        records.closeRecordStore();
    }
}
