import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the handset starts: it readies GameUtils and shows the GameView.
 */
public class GameMIDlet extends MIDlet {
	public static GameMIDlet midlet;

	/**
	 * What the SMS billing SDK is handed.
	 */
	public static MIDlet getContext() {
		return midlet;
	}

	protected void startApp() {
		midlet = this;
		// The view is made first, so that ScreenConfig knows the screen before GameUtils reads it.
		GameView view = new GameView();
		GameUtils.initConfig();
		Display.getDisplay(this).setCurrent(view);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
