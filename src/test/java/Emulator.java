/*
 * Starts the game in MicroEmulator's Headless host and gives tests a way into it. start launches
 * the MIDlet and polls through waitFor until its current screen is a GameCanvas, then returns that
 * canvas. display reaches the emulator's DisplayAccess for the running MIDlet, so tests can send
 * keys and commands through the same path the platform uses. command finds a command on the
 * current screen by its label. waitFor polls a condition every 20 ms and fails with an
 * AssertionError that names what it waited for.
 */
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts ZhuoChongMain in MicroEmulator's Headless host with local.jad, as the README's runs do. */
class Emulator {

    static GameCanvas start() {
        // The record store is kept in memory, classes load from the test classpath, and the
        // MIDlet's properties come from local.jad.
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "ZhuoChongMain",
                "--propertiesjad", "local.jad"});
        // The midlet is checked for null first, because Display.getDisplay needs a MIDlet to look
        // up.
        waitFor("the game screen", () -> ZhuoChongMain.midlet != null
                && Display.getDisplay(ZhuoChongMain.midlet).getCurrent() instanceof GameCanvas);
        return (GameCanvas) Display.getDisplay(ZhuoChongMain.midlet).getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(ZhuoChongMain.midlet).getDisplayAccess();
    }

    /** The command that the current screen offers under label. */
    static Command command(String label) {
        // The list holds CommandUI wrappers, so each one is unwrapped to its Command before its
        // label is compared; the first match wins.
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) return c;
        }
        throw new AssertionError("no command " + label);
    }

    static void waitFor(String what, BooleanSupplier done) {
        // The deadline is 20 seconds; a condition that is already true returns at once, without a
        // sleep.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the waiting test instead of letting the poll run on.
                throw new AssertionError(e);
            }
        }
    }
}
