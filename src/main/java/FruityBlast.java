import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Any failure while building the canvas in startApp is only printed, and the MIDlet is not
 * destroyed.
 */
public class FruityBlast extends MIDlet {
	public Display display;
	public GameCanvas canvas = null;

	protected void startApp() {
		try {
			display = Display.getDisplay(this);
			// startApp can run again after a pause, so only the first call builds and initialises
			// the canvas.
			if (canvas == null) {
				canvas = new GameCanvas(this);
				canvas.init();
			}
			display.setCurrent(canvas);
		} catch (Throwable th) {
			System.out.println("Exception " + th.getMessage());
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void exitGame() {
		terminate();
	}

	public void terminate() {
		notifyDestroyed();
	}
	
}
