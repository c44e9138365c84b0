/*
 * Entry point that shows one game canvas, stops its loop on destroy, and can hand a web page to
 * the platform, quitting when asked to.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ZhuoChongMain extends MIDlet{
	private static Display display;
	private GameCanvas gameScreen;
	public static ZhuoChongMain midlet;
	public static boolean platformRequested=false;
	public ZhuoChongMain(){
		// Static reference lets the static helpers reach this instance; exitApp clears it.
		midlet=this;
		display = Display.getDisplay(this);
		gameScreen=new GameCanvas(this);
	}
	protected void pauseApp() {}
	protected void startApp() throws MIDletStateChangeException {
		display.setCurrent(gameScreen);		
	}
	protected void destroyApp(boolean unconditional) {
		// Only signals the canvas loop to stop; exitApp calls notifyDestroyed.
		gameScreen.running=false;
	}
	// Opens the game page via the platform; quits the app when the platform must exit it first to open the page.
	public static void openGamePage(){
		try {
			String url = midlet.getAppProperty("Game-Page-URL");
			// A true result means the MIDlet must exit before the page can open.
			platformRequested = midlet.platformRequest(url != null ? url : "http://203.0.113.10:82/qwfogame.php");
		} catch (Exception e) {
			// Any failure is treated as not needing an exit.
			platformRequested = false;
		}
		if (platformRequested){exitApp();}
	}
	public static void exitApp(){
	  midlet.destroyApp(false);
	  midlet.notifyDestroyed();
	  midlet = null;
	}
}
