import javax.microedition.lcdui.Graphics;

/**
 * The boot screen with the sound question, the quit prompt and the more-games page's keys.
 */
public class MenuPanel {
	/** Frames of the boot screen before the sound question shows. */
	private static final int BOOT_FRAMES = 20;
	private static final int COLOR_WHITE = 0xFFFFFF;
	/** The quit prompt: 0 leave the game, 2 leave for more games. */
	public static int mode = 0;
	/** Set once the sound question is answered. */
	public boolean finished = false;
	private final int width;
	private final int height;
	private final int background;
	private int frames;

	/**
	 * @param background the boot screen's colour
	 * @param boot whether the boot screen shows before the question
	 * @param ask whether the sound question is asked at all
	 */
	public MenuPanel(int width, int height, int background, boolean boot, boolean ask) {
		this.width = width;
		this.height = height;
		this.background = background;
		frames = boot ? 0 : BOOT_FRAMES;
		finished = !ask;
	}

	/** The boot screen, then the question whether to play sound. */
	public void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		g.setColor(0);
		if (frames < BOOT_FRAMES) {
			frames++;
			g.drawString("载入中…", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
		} else {
			g.drawString("是否开启声音？", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
			GameConfig.drawFrame(g, (byte) 2, (byte) 3, 0, 0, 0, width, height);
		}
	}

	/** The answer to the sound question: on for left soft, 5 or fire, off for right soft. */
	public boolean handleKey(int key, int softLeft, int softRight, int num5, int fire, boolean soundOn) {
		if (frames < BOOT_FRAMES) {
			return soundOn;
		}
		if (key == softLeft || key == num5 || key == fire) {
			finished = true;
			return true;
		}
		if (key == softRight) {
			finished = true;
			return false;
		}
		return soundOn;
	}

	/** The boot screen holds no resources of its own to free. */
	public void close() {
	}

	/** The quit prompt of the current mode. */
	public static void draw(Graphics g) {
		g.setColor(4266288);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(COLOR_WHITE);
		g.drawString(mode == 2 ? "是否离开游戏访问更多游戏？" : "是否退出游戏？", GameConfig.screenWidth / 2,
				GameConfig.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
		GameConfig.drawFrame(g, (byte) 2, (byte) 3, COLOR_WHITE, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	/**
	 * The quit prompt's keys: yes gives 1 (in mode 0 it ends the app here), no gives 0 in mode 0
	 * and 2 in mode 2, any other key -1.
	 */
	public static int handleKeyResult(int key, int softLeft, int softRight, int fire, int num5, CMidlet midlet) {
		if (key == softLeft || key == fire || key == num5) {
			if (mode == 0) {
				midlet.exitApp();
			}
			return 1;
		}
		if (key == softRight) {
			return mode == 2 ? 2 : 0;
		}
		return -1;
	}

	/** The more-games page's keys: confirm opens the address and gives 1, right soft 0. */
	public static int handleKey(int key, int softLeft, int softRight, int fire, int num5, CMidlet midlet) {
		if (key == softLeft || key == fire || key == num5) {
			new LinkPanel(midlet).open(GameConfig.moreGameUrls[1]);
			return 1;
		}
		return key == softRight ? 0 : -1;
	}
}
