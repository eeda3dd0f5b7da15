import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the packaged MIDlet in MicroEmulator, with no window, and presses its keys. */
class Phone {
    /**
     * Game and soft keys use negative codes, while 0 and # send their characters.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7,
            NUM0 = '0', POUND = '#';

    /** Starts Pool on a phone whose record stores are empty. */
    static Pool start() throws Exception {
        File stores = new File(System.getProperty("user.home"), ".microemulator");
        // Sorting in reverse puts files before the directories that hold them, so each directory
        // is empty when it is deleted.
        if (stores.exists()) Files.walk(stores.toPath()).sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        return restart();
    }

    /**
     * Starts Pool, keeping the record stores, with the given attribute lines added to the attributes of its jar's manifest, as MicroEmulator does, and waits for its
     * main menu. The classes come from the test's class path, so that the tests can look inside;
     * outside MicroEmulator's own class loader, Util.loadImage does not find images.dat and says so,
     * which leaves only the pictures out.
     */
    static Pool restart(String... deployerAttributes) throws Exception {
        File jad = File.createTempFile("pool", ".jad");
        // Each start writes a new temporary JAD file, and all of them are removed when the JVM
        // exits.
        jad.deleteOnExit();
        try (JarFile jar = new JarFile(System.getProperty("pool.jar"));
                InputStream in = jar.getInputStream(jar.getEntry("META-INF/MANIFEST.MF"))) {
            Files.copy(in, jad.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        List<String> lines = new ArrayList<>(Files.readAllLines(jad.toPath()));
        // Attributes added after that empty line would fall outside the main section.
        lines.removeIf(String::isEmpty); // the attributes end at the manifest's closing empty line
        lines.addAll(Arrays.asList(deployerAttributes));
        Files.write(jad.toPath(), lines);
        // File-backed record stores survive a restart inside the same JVM, which the restart tests
        // rely on.
        Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "Pool", "--propertiesjad", jad.getPath() });
        Pool pool = (Pool) MIDletBridge.getCurrentMIDlet();
        // This waits for the main menu for up to five seconds in 50 ms steps, and it does not fail
        // if the menu never comes.
        for (int i = 0; i < 100 && !(current() instanceof Menu); i++) Thread.sleep(50);
        return pool;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases a key, and waits until the MIDlet has handled both. */
    static void press(int key) throws InterruptedException {
        display().keyPressed(key);
        // Keys that repeat or fire on release need the release too.
        display().keyReleased(key);
        settle();
    }

    /** Waits until the events queued before this call, and those they queue in turn, have run. */
    static void settle() throws InterruptedException {
        // Three rounds give handlers time for events that they queue themselves.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // The callback runs only after every event that was queued before it.
            display().getDisplay().callSerially(done::countDown);
            // A timeout does not fail here, and the caller's next assertion shows the problem.
            done.await(5, TimeUnit.SECONDS);
        }
    }

    /** Goes from the main menu into a challenge's intro, in Challenge mode (mode 0) or Practice (mode 3). */
    static void openChallenge(int mode, int venue, int challenge) throws InterruptedException {
        Phone.press(FIRE);
        for (int i = 0; i < mode; i++) press(DOWN);
        press(FIRE);
        for (int i = 0; i < venue; i++) press(DOWN);
        press(FIRE);
        for (int i = 0; i < challenge; i++) press(DOWN);
        press(FIRE);
    }

    /** The text of the text screen shown now. */
    static String text() {
        return String.join("", ((TextScreen) current()).textPanel.lines);
    }

    /** Waits until the condition holds, for five seconds at most. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The loop gives up after 250 steps of 20 ms and does not fail, so the caller must assert
        // the condition itself.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) Thread.sleep(20);
    }

    /** Holds FIRE on the cue screen until the cue is drawn back by charge, then lets go and waits for the balls. */
    static void shoot(GameCanvas canvas, int charge) throws InterruptedException {
        display().keyPressed(FIRE);
        // The release is sent only once the charge is reached, so the strength does not depend on
        // timing.
        waitFor(() -> canvas.chargeBuffer >= charge);
        display().keyReleased(FIRE);
        // The wait has two parts: first for the canvas to reach state 2, then for it, or the
        // game's state 1, to end.
        waitFor(() -> canvas.state == 2);
        waitFor(() -> canvas.state != 2 || canvas.game.state != 1);
        settle();
    }

    /** Drops a ball into a pocket, as a ball that rolls into it does. */
    static void pot(Collider game, int pocket, Entity ball) {
        // The ball's position and speed play no part, since the pocket is touched directly.
        game.pockets[pocket].onTouch(ball);
    }
}
