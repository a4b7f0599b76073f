import javax.microedition.lcdui.Graphics;

/**
 * The dialogue box under an interlude's speech.
 */
public class Banner {
	/** The box from (x, y) to the bottom of the screen, with a border px frame and a title. */
	public void write(Graphics g, int border, String title, int x, int y) {
		g.setColor(0x1C2C50);
		g.fillRect(x, y, GameConfig.screenWidth - 2 * x, GameConfig.screenHeight - y);
		g.setColor(0xD8C890);
		for (int i = 0; i < border; i++) {
			g.drawRect(x + i, y + i, GameConfig.screenWidth - 2 * x - 2 * i - 1, GameConfig.screenHeight - y - 2 * i - 1);
		}
		if (title != null) {
			g.drawString(title, x + border, y + border, Graphics.TOP | Graphics.LEFT);
		}
	}
}
