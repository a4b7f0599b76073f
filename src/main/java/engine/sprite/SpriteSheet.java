package engine.sprite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An actor's sprite: the image /img/name.png, a strip of frames, and its animations from
 * /sprite/name.txt. That file's first line is "width height" of a frame; each other line is
 * "n: frame,ticks frame,ticks ...", animation n as frames of the strip and how many ticks each
 * shows.
 */
public class SpriteSheet {
	final int width;
	final int height;
	private final Image image;
	private final int[][] frames;
	private final int[][] ticks;

	SpriteSheet(String name) throws IOException {
		image = Image.createImage("/img/" + name + ".png");
		String[] lines = readLines("/sprite/" + name + ".txt");
		int[] size = numbers(lines[0]);
		width = size[0];
		height = size[1];
		frames = new int[100][];
		ticks = new int[100][];
		for (int i = 1; i < lines.length; i++) {
			int[] n = numbers(lines[i]);
			if (n.length > 0) {
				frames[n[0]] = new int[n.length / 2];
				ticks[n[0]] = new int[n.length / 2];
				for (int j = 0; j < n.length / 2; j++) {
					frames[n[0]][j] = n[1 + 2 * j];
					ticks[n[0]][j] = n[2 + 2 * j];
				}
			}
		}
	}

	int length(int anim) {
		return frames[anim].length;
	}

	int ticks(int anim, int step) {
		return ticks[anim][step];
	}

	/** The frame of the animation's step, its bottom centre at (x, y). */
	void draw(Graphics g, int anim, int step, int transform, int x, int y) {
		g.drawRegion(image, frames[anim][step] * width, 0, width, height, transform, x, y,
				Graphics.BOTTOM | Graphics.HCENTER);
	}

	/** The numbers of a line, any other chars between them. */
	static int[] numbers(String line) {
		int[] found = new int[line.length()];
		int count = 0;
		for (int i = 0; i < line.length(); i++) {
			int end = i;
			while (end < line.length() && Character.isDigit(line.charAt(end))) {
				end++;
			}
			if (end > i) {
				found[count++] = Integer.parseInt(line.substring(i, end));
				i = end;
			}
		}
		int[] result = new int[count];
		System.arraycopy(found, 0, result, 0, count);
		return result;
	}

	/** A resource of the game's jar, whole. */
	public static byte[] readResource(String path) throws IOException {
		InputStream in = SpriteSheet.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException("no resource " + path);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The lines of a UTF-8 text resource, "\r" left off; a last newline ends the last line. */
	public static String[] readLines(String path) throws IOException {
		String text = new String(readResource(path), "UTF-8");
		if (text.endsWith("\n")) {
			text = text.substring(0, text.length() - 1);
		}
		int count = 1;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n') {
				count++;
			}
		}
		String[] lines = new String[count];
		int start = 0;
		for (int i = 0; i < count; i++) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			lines[i] = line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
			start = end + 1;
		}
		return lines;
	}
}
