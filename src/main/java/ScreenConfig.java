import javax.microedition.lcdui.Font;

/**
 * The screen's width, set by the GameView, and the game font.
 */
public class ScreenConfig {
	public static int screenWidth;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
}
