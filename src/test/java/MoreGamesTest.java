/*
 * Checks the More games command. A listener on MicroEmulator's Message collects the text that the
 * platform shows, and the test expects the game page address from local.jad to appear in it. After
 * that request the MIDlet must still be set and the loop must keep counting frames, so the game is
 * seen to go on.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MoreGamesTest {

    @Test
    public void moreGamesAsksThePlatformForTheJadAddressAndTheGameGoesOnWhenItNeedNotQuit() {
        Vector shown = new Vector();
        // The listener is added before the game starts, so no message from the request is missed.
        Message.addListener((level, title, text, e) -> shown.addElement(text));
        GameCanvas canvas = Emulator.start();
        Emulator.display().commandAction(Emulator.command("More games"), canvas);
        Emulator.waitFor("the platform's message", () -> !shown.isEmpty());
        assertTrue(String.valueOf(shown), String.valueOf(shown).contains("http://localhost:8082/qwfogame.php"));
        // MicroEmulator's platformRequest answers false: the game need not close first
        assertNotNull(ZhuoChongMain.midlet);
        int frames = canvas.frameCount;
        // More than five further frames show that the loop still runs after the request.
        Emulator.waitFor("the loop to go on", () -> canvas.frameCount > frames + 5);
    }
}
