import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts MidletGenerico as the emulator does, headless, with the device profile and the JAD, and
 * works its AlarmCanvas on the emulator's event thread, where the MIDlet's own repaints run too.
 */
final class Phone {

    /** Key codes of the device profile (device/siemens/device.xml). */
    static final int SOFT1 = -1, SOFT2 = -4, UP = -59, DOWN = -60, LEFT = -61, RIGHT = -62, FIRE = -26;

    /** What the emulator tells the user, platformRequest's URLs among them. */
    static final Vector<String> messages = new Vector<String>();

    static {
        // The listener is static, so messages collect across every phone of the run.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
    }

    MidletGenerico midlet;
    AlarmCanvas canvas;
    private Image screen;

    /** A phone just switched on: the MIDlet's statics as a new VM has them, empty record stores. */
    Phone() throws Exception {
        // A MIDlet left from an earlier phone is destroyed before a new emulator starts.
        MIDlet previous = MIDletBridge.getCurrentMIDlet();
        if (previous instanceof MidletGenerico) {
            MIDletBridge.getMIDletAccess(previous).destroyApp(true);
        }
        // --usesystemclassloader loads the MIDlet with the tests' classes, so statics survive
        // between phones and are reset here.
        RecordStorage.savedStrings = new String[] {"__", "__"};
        RecordStorage.savedBytes = new byte[] {0, 0, 1};
        Language.languageIndex = 0;
        Headless.main(new String[] {"--quiet", "--usesystemclassloader", "--device", "siemens/device.xml",
                "--impl", "PushAlarmStandIn", "MidletGenerico", "--propertiesjad", "target/alarm.jad"});
        // This has the same 132 by 176 size the puzzle is built with in the tests.
        screen = Image.createImage(132, 176);
        attach();
    }

    /** Starts the MIDlet again on the same emulator and record stores. */
    Phone restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return attach();
    }

    private Phone attach() throws Exception {
        midlet = (MidletGenerico) MIDletBridge.getCurrentMIDlet();
        // This waits until startApp has put the canvas on the display.
        waitFor(() -> midlet.display.getCurrent() instanceof AlarmCanvas, 5000);
        canvas = (AlarmCanvas) midlet.display.getCurrent();
        return this;
    }

    /** Runs the action on the event thread, between the MIDlet's own paints, and waits for it. */
    void serially(Runnable action) {
        // An error thrown on the event thread is kept here and rethrown on the test thread, so
        // failed assertions fail the test.
        Throwable[] failure = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        try {
            // The 10 s bound turns a blocked event thread into a failure instead of a hang.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the event thread did not run the action");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        } else if (failure[0] != null) {
            throw (RuntimeException) failure[0];
        }
    }

    /** Presses each key and paints the frame that follows it. */
    Phone press(int... keys) {
        for (int key : keys) {
            serially(() -> {
                canvas.keyPressed(key);
                // The paint after each key lets screens that advance while painting show the key's
                // effect.
                canvas.paint(screen.getGraphics());
            });
        }
        return this;
    }

    Phone paint(int frames) {
        serially(() -> {
            for (int i = 0; i < frames; i++) {
                canvas.paint(screen.getGraphics());
            }
        });
        return this;
    }

    /** Lets a dialog box open all the way. */
    Phone open() {
        return paint(12);
    }

    /** From the splash of a new phone through the language screen to the menu. */
    Phone toMenu() {
        return paint(1).press(FIRE).open().press(FIRE);
    }

    boolean closed() {
        // The context is gone once the emulator has destroyed the MIDlet.
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // This checks once more after the deadline, so a condition met at the last moment still
        // counts.
        return condition.getAsBoolean();
    }
}
