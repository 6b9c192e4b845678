import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's Canvas. The game's scenes are not part of this code, so it only clears the screen.
 */
public class GameView extends Canvas {
	// Gold that the money pack (purchase 1) gives.
	public static int goldReward = 20000;
	public static TextRenderer textRenderer = new TextRenderer();
	private static GameView view;

	public GameView() {
		view = this;
		ScreenConfig.screenWidth = getWidth();
	}

	/**
	 * An image from the suite's resources; null when it can't be read.
	 */
	public static Image loadAsset(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void refresh() {
		view.repaint();
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
