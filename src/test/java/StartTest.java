/*
 * Checks that a freshly started MIDlet with empty record stores shows its main menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void midletStartsAndReachesTheMainMenu() throws Exception {
        Pool pool = Phone.start();
        assertSame(pool.menus[0], Phone.current());
    }
}
