import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MoreGamesTest {

    @Test
    public void moreGamesAsksThePlatformForTheJadAddressThenQuits() {
        Vector shown = new Vector();
        Message.addListener((level, title, text, e) -> shown.addElement(text));
        QuitTest.quitsThrough("More games");
        Emulator.waitFor("the platform's message", () -> !shown.isEmpty());
        assertTrue(String.valueOf(shown), String.valueOf(shown).contains("http://localhost:8082/qwfogame.php"));
    }
}
