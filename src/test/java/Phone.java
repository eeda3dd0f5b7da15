import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the packaged MIDlet in MicroEmulator, with no window, and presses its keys. */
class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7,
            NUM0 = '0', POUND = '#';

    /**
     * Starts Pool with the attributes of its jar's manifest, as MicroEmulator does, and waits for its
     * main menu. The classes come from the test's class path, so that the tests can look inside.
     */
    static Pool start() throws Exception {
        File jad = File.createTempFile("pool", ".jad");
        jad.deleteOnExit();
        try (JarFile jar = new JarFile(System.getProperty("pool.jar"));
                InputStream in = jar.getInputStream(jar.getEntry("META-INF/MANIFEST.MF"))) {
            Files.copy(in, jad.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Headless.main(new String[] { "--appclassloader", "system", "Pool", "--propertiesjad", jad.getPath() });
        Pool pool = (Pool) MIDletBridge.getCurrentMIDlet();
        for (int i = 0; i < 100 && !(current() instanceof Menu); i++) Thread.sleep(50);
        return pool;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static void press(int key) {
        display().keyPressed(key);
        display().keyReleased(key);
    }
}
