import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that starts the game: it shows the game canvas, which runs the scenes.
 */
public class CMidlet extends MIDlet {
	private GameConfig canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameConfig(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.running = false;
		}
	}

	/**
	 * Ends the MIDlet, as the quit prompt, the copyright page and the tutorial link do.
	 */
	public void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}
}
