import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageUtil {
	/** The image /img/name.png, or null when it can't be read. */
	public static Image loadImage(String name) {
		try {
			return Image.createImage("/img/" + name + ".png");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Draws the image with a Sprite transform (2 is TRANS_MIRROR), top-left at x, y. */
	public static void drawImage(Image image, Graphics g, int transform, int x, int y) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
				Graphics.TOP | Graphics.LEFT);
	}

	/** Turns nextInt() % range, in (-range, range), into an offset in [0, range). */
	public static int randomOffset(int value) {
		return Math.abs(value);
	}
}
