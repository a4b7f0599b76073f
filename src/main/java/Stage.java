import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The stage that the scenes share: the settings and help pages, the about page's text box and
 * the interludes' backdrop, HUD, opening and close.
 */
public class Stage {
	/** Frames of an interlude's opening and of its close. */
	private static final int TRANSITION_FRAMES = 8;
	/** The menu.str entry with the help text. */
	private static final int TEXT_HELP = 5;
	private static final int KEY_SOFT_RIGHT = -7;
	private static final int COLOR_WHITE = 0xFFFFFF;

	/** Continue: the play scene goes on from the save. */
	public boolean unlocked;
	public int level;
	public TextPanel scroll = new TextPanel();
	public Banner banner = new Banner();
	private final GameConfig config;
	private int mode;
	private int flag;
	private int transition;
	private int dialog;

	public Stage(GameConfig config) {
		this.config = config;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/** The settings page: whether sound is on; left soft toggles it, right soft goes back. */
	public void drawPage(Graphics g) {
		int w = GameConfig.screenWidth;
		g.setColor(COLOR_WHITE);
		g.drawString("设置", w / 2, 10, Graphics.TOP | Graphics.HCENTER);
		g.drawString(GameConfig.soundOn ? "声音：开" : "声音：关", w / 2, GameConfig.screenHeight / 2,
				Graphics.TOP | Graphics.HCENTER);
		GameConfig.drawFrame(g, (byte) 0, (byte) 1, COLOR_WHITE, 0, 0, w, GameConfig.screenHeight);
	}

	/** The help page: the help text a page at a time. */
	public void drawSection(Graphics g) {
		int w = GameConfig.screenWidth, h = GameConfig.screenHeight;
		g.setColor(COLOR_WHITE);
		g.drawString("帮助", w / 2, 10, Graphics.TOP | Graphics.HCENTER);
		if (scroll.isEmpty()) {
			scroll.drawString(config.scene.menuText[TEXT_HELP], w - 20, h - 80, false, 0, COLOR_WHITE);
		}
		scroll.draw(g, 10, 30);
		g.setColor(COLOR_WHITE);
		g.drawString(scroll.getPage() + "/" + scroll.getPageCount(), w / 2, h - 23, Graphics.TOP | Graphics.HCENTER);
		GameConfig.drawFrame(g, (byte) -1, (byte) 1, COLOR_WHITE, 0, 0, w, h);
	}

	/** The help page's keys: 2 and 8 (or up and down) turn pages, right soft goes back to the menu. */
	public void handleKey(int key) {
		if (key == Canvas.KEY_NUM2 || config.getGameAction(key) == Canvas.UP) {
			scroll.pageUp();
		} else if (key == Canvas.KEY_NUM8 || config.getGameAction(key) == Canvas.DOWN) {
			scroll.pageDown();
		} else if (key == KEY_SOFT_RIGHT) {
			scroll.reset();
			config.scene.state = config.scene.STATE_MENU;
		}
	}

	/** Starts an interlude: its opening runs again. */
	public void clearScreen() {
		transition = 0;
		dialog = 0;
	}

	public void drawBackground(Graphics g, boolean fill) {
		if (fill) {
			g.setColor(0x304878);
			g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		}
	}

	/** The interlude's clock. */
	public void drawHud(Graphics g) {
		g.setColor(COLOR_WHITE);
		g.drawString(SceneTimer.text(), GameConfig.screenWidth - 4, 4, Graphics.TOP | Graphics.RIGHT);
	}

	/** The opening: black bars that draw apart; true once done. */
	public boolean updateTransition(Graphics g) {
		drawBars(g, TRANSITION_FRAMES - transition);
		return ++transition > TRANSITION_FRAMES;
	}

	public void startDialog() {
		dialog = 0;
	}

	/** The close: black bars that draw together; true once done. */
	public boolean finishDialog(Graphics g) {
		drawBars(g, dialog);
		return ++dialog > TRANSITION_FRAMES;
	}

	/** Black bars from the top and the bottom, step eighths of half the screen each. */
	private void drawBars(Graphics g, int step) {
		int bar = GameConfig.screenHeight / 2 * step / TRANSITION_FRAMES;
		g.setColor(0);
		g.fillRect(0, 0, GameConfig.screenWidth, bar);
		g.fillRect(0, GameConfig.screenHeight - bar, GameConfig.screenWidth, bar);
	}
}
