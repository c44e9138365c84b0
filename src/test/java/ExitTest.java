import org.junit.Test;

public class ExitTest {

    @Test
    public void exitQuitsTheGame() {
        QuitTest.quitsThrough("Exit");
    }
}
