import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the texts of the string tables (short[] of chars) with the default font.
 */
public class TextRenderer {
	public static void drawText(Graphics g, short[] text, int x, int y, int color) {
		g.setFont(Font.getDefaultFont());
		g.setColor(color);
		g.drawString(toString(text), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** The text with a 1 px border in borderColor. */
	public static void drawText(Graphics g, short[] text, int x, int y, int color, int borderColor) {
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				drawText(g, text, x + dx, y + dy, borderColor);
			}
		}
		drawText(g, text, x, y, color);
	}

	public static String toString(short[] text) {
		char[] chars = new char[text.length];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) text[i];
		}
		return new String(chars);
	}
}
