import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.sprite.SpriteSheet;

/**
 * Plays a movie of frame images by a script: which frame shows at each step, one digit a step.
 */
public class MoviePlayer {
	private Image[] frames;
	private byte[] script;
	private int scriptLength;
	private int step;

	/** The frames prefix + 0 .. prefix + (count - 1), as PNG. */
	public void load(String prefix, int count) throws IOException {
		frames = new Image[count];
		for (int i = 0; i < count; i++) {
			frames[i] = Image.createImage(prefix + i + ".png");
		}
	}

	/** The script: a digit is a step; any other char is skipped. */
	public void load(String name) throws IOException {
		byte[] data = SpriteSheet.readResource(name);
		script = new byte[data.length];
		scriptLength = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] >= '0' && data[i] <= '9') {
				script[scriptLength++] = (byte) (data[i] - '0');
			}
		}
	}

	/** Back to the first step. */
	public void stop() {
		step = 0;
	}

	/** Draws the step's frame centred on (cx, cy) and moves on. */
	public void render(Graphics g, int cx, int cy) {
		if (!isFinished()) {
			g.drawImage(frames[script[step]], cx, cy, Graphics.HCENTER | Graphics.VCENTER);
			step++;
		}
	}

	public boolean isFinished() {
		return step >= scriptLength;
	}

	public void release() {
		frames = null;
		script = null;
		scriptLength = 0;
	}
}
