import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import engine.sprite.SpriteSheet;

/**
 * The game canvas and the settings that the scenes share. It fills the screen, runs the current
 * scene a frame every frameDelay ms and hands it the keys.
 */
public class GameConfig extends Canvas implements Runnable {
	public static int screenWidth;
	public static int screenHeight;
	/** ms a frame */
	public static int frameDelay = 80;
	/** 音效开关 */
	public static boolean soundOn = false;
	public static String currentMusic;
	public static Random random = new Random();
	/** [0] the game's own page, [1] the more-games address, both from the JAD. */
	public static String[] moreGameUrls;
	/** The id that changeScene takes for the menu scene; 3 (play) is not part of this code. */
	public static final byte SCENE_MENU = 1;
	/** Soft-key labels by number, as drawFrame takes them. */
	private static final String[] LABELS = { "确定", "返回", "是", "否", "跳过", "退出", "", "", "访问" };
	private static byte nextScene = -1;

	/** The 7-entry menu, when the JAD's Menu-Extended is true. */
	public boolean extended;
	public Object cache;
	public Stage stage;
	public TextPanel textPanel = new TextPanel();
	public LinkPanel linkPanel;
	public Player player = new Player();
	MenuScene scene;
	volatile boolean running = true;
	private final CMidlet midlet;
	private int shake;

	public GameConfig(CMidlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		extended = "true".equals(midlet.getAppProperty("Menu-Extended"));
		moreGameUrls = new String[] { midlet.getAppProperty("MIDlet-Info-URL"),
				midlet.getAppProperty("MoreGamesUrl") };
		stage = new Stage(this);
		linkPanel = new LinkPanel(midlet);
		new Thread(this).start();
	}

	public void run() {
		screenWidth = getWidth();
		screenHeight = getHeight();
		MenuScene first = new MenuScene();
		first.onEnter(this, midlet);
		synchronized (this) {
			scene = first;
		}
		while (running) {
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * On the next frame the current scene is released and the scene for id is entered. Only the
	 * menu scene is in this code, so for any other id the canvas is left without a scene.
	 */
	public static void changeScene(byte id) {
		nextScene = id;
	}

	protected synchronized void paint(Graphics g) {
		if (nextScene >= 0) {
			if (scene != null) {
				scene.release();
			}
			scene = nextScene == SCENE_MENU ? new MenuScene() : null;
			nextScene = -1;
			if (scene != null) {
				scene.onEnter(this, midlet);
			}
		}
		if (scene == null) {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			return;
		}
		scene.render(g);
	}

	protected synchronized void keyPressed(int keyCode) {
		if (scene != null) {
			scene.onKey(keyCode);
		}
	}

	protected synchronized void keyReleased(int keyCode) {
		if (scene != null) {
			scene.onKeyUp(keyCode);
		}
	}

	/** The usual MIDP memory collection after a load or a release step. */
	public void checkpoint() {
		System.gc();
	}

	/** Sets up a frame: the whole screen, shaken while navigate asks for it. */
	public void beginFrame(Graphics g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setFont(Font.getDefaultFont());
		if (shake > 0) {
			g.translate(random.nextInt() % (shake + 1), random.nextInt() % (shake + 1));
			shake--;
		}
	}

	/** Shakes the screen for the next frames with strength n. */
	public void navigate(int n) {
		shake = n;
	}

	/**
	 * A string table from the resource "/" + name: UTF-8 text, one entry a line, each entry as the
	 * chars of its text.
	 */
	public static short[][] loadStrings(String name) {
		String[] lines;
		try {
			lines = SpriteSheet.readLines("/" + name);
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		short[][] table = new short[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			table[i] = new short[lines[i].length()];
			for (int j = 0; j < table[i].length; j++) {
				table[i][j] = (short) lines[i].charAt(j);
			}
		}
		return table;
	}

	public static int textWidth(short[] text) {
		return Font.getDefaultFont().stringWidth(TextRenderer.toString(text));
	}

	/** The soft-key labels of a screen at the bottom of the given area, -1 for none. */
	public static void drawFrame(Graphics g, byte left, byte right, int color, int x, int y, int w, int h) {
		g.setColor(color);
		if (left >= 0) {
			g.drawString(LABELS[left], x, y + h - 25, Graphics.TOP | Graphics.LEFT);
		}
		if (right >= 0) {
			g.drawString(LABELS[right], x + w, y + h - 25, Graphics.TOP | Graphics.RIGHT);
		}
	}
}
