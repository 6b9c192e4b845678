import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's texts in ScreenConfig.font, in the colour already set on g.
 */
public class TextRenderer {
	public void draw(Graphics g, String text, int x, int y, int anchor) {
		g.setFont(ScreenConfig.font);
		g.drawString(text, x, y, anchor);
	}
}
