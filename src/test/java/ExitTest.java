/*
 * Checks that the Exit command, sent through the emulator display, stops the game loop and clears
 * ZhuoChongMain.midlet. Once running is false, the test waits 300 ms, which is six 50 ms loop
 * periods, and then allows at most one more frame.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    /** Exit on the game screen stops the loop and destroys the MIDlet. */
    @Test
    public void exitQuitsTheGame() throws InterruptedException {
        GameCanvas canvas = Emulator.start();
        MIDlet midlet = ZhuoChongMain.midlet;
        Emulator.display().commandAction(Emulator.command("Exit"), canvas);
        Emulator.waitFor("the loop to stop", () -> !canvas.running);
        int frames = canvas.frameCount;
        Thread.sleep(300);
        assertFalse(canvas.running);
        assertTrue("the loop ran on", canvas.frameCount <= frames + 1);
        assertNull(ZhuoChongMain.midlet);
        // The emulator no longer reports the destroyed MIDlet as the current one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
