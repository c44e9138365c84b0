import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/** Quitting through a command of the game screen: the loop stops and the MIDlet is destroyed. */
class QuitTest {

    static void quitsThrough(String label) {
        GameCanvas canvas = Emulator.start();
        MIDlet midlet = ZhuoChongMain.midlet;
        Emulator.display().commandAction(Emulator.command(label), canvas);
        Emulator.waitFor("the loop to stop", () -> !canvas.running);
        int frames = canvas.frameCount;
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertFalse(canvas.running);
        assertTrue("the loop ran on", canvas.frameCount <= frames + 1);
        assertNull(ZhuoChongMain.midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
