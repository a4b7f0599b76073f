package engine.sprite;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A scene's layout: its backdrop and the actors placed in it, from /layout/n.txt. The file's first
 * line names the backdrop image; each other line places an actor as "panel id type x y anim
 * visible", panel 0, 1 or 2 for left, middle or right and visible 1 or 0.
 */
public class SpriteLayer {
	private static int width;
	private static int height;
	private static boolean centered;
	private static Image backdrop;
	private static int[][] actors = new int[0][];

	/** @param centered whether the backdrop is centred on the screen rather than at its top left */
	public SpriteLayer(int width, int height, int frameDelay, boolean centered) {
		SpriteLayer.width = width;
		SpriteLayer.height = height;
		SpriteLayer.centered = centered;
	}

	public static void load(short layout, byte mode) {
		try {
			String[] lines = SpriteSheet.readLines("/layout/" + layout + ".txt");
			backdrop = Image.createImage("/img/" + lines[0].trim() + ".png");
			int count = 0;
			actors = new int[lines.length][];
			for (int i = 1; i < lines.length; i++) {
				int[] actor = SpriteSheet.numbers(lines[i]);
				if (actor.length == 7) {
					actors[count++] = actor;
				}
			}
			int[][] placed = new int[count][];
			System.arraycopy(actors, 0, placed, 0, count);
			actors = placed;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Hands the layout's actors to the panels. */
	public static void bind(SpritePanel left, SpritePanel mid, SpritePanel right) {
		SpritePanel[] panels = { left, mid, right };
		for (int i = 0; i < actors.length; i++) {
			int[] a = actors[i];
			SpritePanel panel = panels[a[0]];
			panel.spawn(a[3], a[4], (short) a[2], (byte) a[5], (byte) 0, 0, "", (byte) 0, (byte) 0, (byte) 0, (short) a[1]);
			panel.setVisible(panel.find((short) a[1]), a[6] == 1);
		}
	}

	public static void draw(Graphics g) {
		if (backdrop != null) {
			if (centered) {
				g.drawImage(backdrop, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(backdrop, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public static void release(boolean all) {
		backdrop = null;
		actors = new int[0][];
	}
}
