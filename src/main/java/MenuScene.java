/*
 * Runs the game's title flow as a state machine over the byte field state. render draws one screen
 * per frame for the current state and then advances frameTick. onKey reacts to a key in the same
 * state by changing state, menuIndex or shared settings such as GameConfig.soundOn. onEnter must
 * run before render or onKey, because it stores the GameConfig and midlet used everywhere and
 * loads the menu strings, images, action table and save flag; for the first scene built it also
 * loads the intro movie, sprite panels and portraits through loadResources. release and
 * unloadMovie drop these references, and release also nulls config and midlet.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import engine.sprite.SpriteLayer;
import engine.sprite.SpritePanel;
import engine.sprite.ActorRegistry;

public class MenuScene {
	/**
	 * Each of the four intro checkpoints (introTimer 0, 10, 50 and 82) has its own state, and
	 * drawIntro moves it one step per call: 0 not reached, 1 script running, 2 white frame drawn,
	 * 3 black frame drawn, after which the movie plays again.
	 */
	byte interlude1State = 0;
	byte interlude2State = 0;
	byte interlude3State = 0;
	byte interlude4State = 0;
	short[][] copyrightText;
	/**
	 * Set by the right soft key during the intro; on the next drawIntro call no movie or script
	 * frame is drawn and the state moves to the press-key screen.
	 */
	boolean skipRequested = false;
	/**
	 * True while a scripted intro scene runs; drawIntro returns before rendering the movie, so
	 * neither the movie nor introTimer moves until a scene's last step clears it.
	 */
	boolean actionPending = false;
	/**
	 * Shared counter for the intro script: the 20-frame waits after dialogue text, the 15- and
	 * 10-frame animation waits and the single white frame after the movie ends; each scene resets
	 * it to 0 when it hands over.
	 */
	int frameCounter = 0;
	/**
	 * Step of the intro script in drawIntro's switch: 0, 2, 3 and 4 run the first scene, 5 to 7
	 * set up and run the second, 8 to 10 the third, 11 to 13 the fourth, and 14 has no case.
	 */
	byte sceneStep = 0;
	/**
	 * Step inside one dialogue scene; 0 lays out the next movieText body in textPanel, later
	 * values draw it, play animations or run the stage dialog, and the scene returns it to 0 when
	 * it finishes.
	 */
	byte subStep = 0;
	/**
	 * Lines from Movie.str used in pairs: an even index is the short text centred on the speech
	 * bubble and the following odd index is the body laid out in textPanel; e.g. sceneStep 4 uses
	 * 0 and 1, sceneStep 7 uses 2 and 3, then 4 and 5.
	 */
	short[][] movieText;
	/**
	 * Strings from menu.str, indexed by the TEXT_ and MENU_ constants and by the label table in
	 * drawOptions.
	 */
	short[][] menuText;
	/**
	 * Counts movie frames shown in the intro; it stays put while a scripted scene or its two flash
	 * frames run, and its values 0, 10, 50 and 82 start the four scenes.
	 */
	int introTimer;
	/**
	 * Nothing in this class sets it false; while it is true, onEnter builds a new loadingScreen
	 * every time it runs.
	 */
	boolean needsBackground = true;
	/**
	 * Only whether it is null matters here: loading and drawing go through SpriteLayer's static
	 * methods, and unloadMovie checks it before calling SpriteLayer.release.
	 */
	SpriteLayer spriteLayer;
	/**
	 * The three panels are bound to the sprite layer in the order left, middle, right and drawn in
	 * that order; the script looks up actors 100, 101 and 102 only in the middle one.
	 */
	SpritePanel leftPanel;
	SpritePanel midPanel;
	SpritePanel rightPanel;
	/**
	 * The intro movie; loadResources loads and stops it, and drawIntro renders one frame per call
	 * at the screen centre and checks isFinished.
	 */
	MoviePlayer introPlayer;
	/**
	 * Boot panel; drawBoot paints it until it reports finished, then closes it and drops the
	 * reference, and onKey passes boot-state keys to it.
	 */
	MenuPanel loadingScreen;
	Image headImage = null;
	/**
	 * Four portraits indexed by the MOVIE_HEAD_ constants, loaded in that order by loadResources.
	 */
	Image[] headImages = null;
	/**
	 * Pictures /img/tj0.png to /img/tj2.png, indexed by pageIndex on the tutorial screen.
	 */
	Image[] tutorialImages;
	public final byte MAX_BYTE = 127;
	/**
	 * Current tutorial page, 0 to 2, shown to the player as 1/3 to 3/3.
	 */
	public byte pageIndex;
	int hintPage = 0;
	/**
	 * Laid out by config.stage.scroll.drawText on the about page the first time the scroll is
	 * empty.
	 */
	String aboutText = "运营商：#r样例互动#r简称:样例#r电话:000-00000000#remail: service@publisher.example";
	boolean soundAnswer = false;
	/**
	 * Current screen, one of the STATE_ constants; the constructor picks boot for the first scene
	 * built and the menu for later ones.
	 */
	public byte state = 0;
	/**当前选项*/
	private int menuIndex = 0;
	/**选项背景*/
	private Image backImage = null;
	/**音效设置*/
	private Image[] soundImages;
	/**菜单页背景*/
	private Image[] menuImages;
	/**是否显示版权页*/
	private boolean pendingAbout = false;
	/**
	 * While true, either answer to the sound question leads into the intro rather than to the
	 * press-key screen.
	 */
	private boolean autoPlay = true;
	private short startFrame = 1;
	/**
	 * Action codes of the main menu in menuIndex order; handleMenuKey switches on them, and
	 * drawOptions shows the label at the same index of its own table, so both tables must keep the
	 * same length and order.
	 */
	private byte[] menuActions;
	/**是否提供保存信息*/
	private boolean hasSaveData = false;
	/**帧计数*/
	private int frameTick = 0;
	private byte fadeStep = 0;
	private byte fadeLevel = 0;
	/**
	 * Indexes into headImages; MOVIE_HEAD_LEFT is drawn at the bottom left, and the other three
	 * are drawn mirrored against the right edge.
	 */
	private static final int MOVIE_HEAD_LEFT = 0;
	private static final int MOVIE_HEAD_WIZARD = 1;
	private static final int MOVIE_HEAD_MAN = 2;
	private static final int MOVIE_HEAD_NPC = 3;
	
	public void onEnter(GameConfig ctx, CMidlet midlet) {
		config = ctx;
		ctx.checkpoint();
		this.midlet = midlet;
		ctx.checkpoint();
		
		if (state == STATE_BOOT) {
			copyrightShown = true;
			loadResources();
		
			copyrightText = GameConfig.loadStrings("Copyright.str");
			ctx.checkpoint();
		}
		copyrightShown = false;
		menuText = GameConfig.loadStrings("menu.str");
		ctx.checkpoint();
		// The cursor starts on the first action; below, it moves to continue when a save exists
		// and the scene opens straight on the menu.
		menuIndex = 0;
		ctx.checkpoint();
		backImage = null;
		ctx.checkpoint();
		menuImages = new Image[2];
		ctx.checkpoint();
		menuImages[0] = ImageUtil.loadImage("menu_0");
		ctx.checkpoint();
		menuImages[1] = ImageUtil.loadImage("menu_1");
		ctx.checkpoint();
		tutorialImages = new Image[3];
		// A failed load ends the loop at that index, so later entries stay null while the pictures
		// already loaded are kept.
		int i = 0;
		try {
			for (; i < 3; i++)
				tutorialImages[i] = Image.createImage("/img/tj" + i + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The extended list inserts action 7 (the quit panel in MenuPanel mode 2) as its third
		// entry, giving seven actions instead of six.
		if (ctx.extended) {
			menuActions = new byte[] { 10, 9, 7, 4, 5, 6, 12 };
			ctx.checkpoint();
		} else {
			menuActions = new byte[] { 10, 9, 4, 5, 6, 12 };
			ctx.checkpoint();
		}
		// Reads the save with id 1, the same id a new game deletes; a first byte of -1 counts as
		// no save and any other value as a save.
		byte[] saveBytes = SaveManager.read((byte) 1, 1);
		ctx.checkpoint();
		if (saveBytes[0] != -1) {
			hasSaveData = true;
			ctx.checkpoint();
			// Only when the scene opens straight on the menu does the cursor start on continue
			// (index 1); from boot, the press-key handler does this later.
			if (state == STATE_MENU)
				menuIndex = 1;
			ctx.checkpoint();
		} else {
			hasSaveData = false;
			ctx.checkpoint();
		}
		if (needsBackground) {
			loadingScreen = new MenuPanel(GameConfig.screenWidth,
					GameConfig.screenHeight, -1, true, true);
		}

		// Only the track name is set here; this class starts no playback.
		GameConfig.currentMusic = "1.mid";
	}

	/**
	 * Drops what onEnter and loadResources built, the movie parts first through unloadMovie, which
	 * still needs config. config and midlet are cleared last, so onEnter must run again before
	 * render or onKey.
	 */
	public void release() {
		unloadMovie();
		config.checkpoint();
		// Each string array is cleared entry by entry and then itself; a null array is skipped.
		if (copyrightText != null) {
			for (int i = 0; i < copyrightText.length; ++i) {
				if (copyrightText[i] != null) {
					copyrightText[i] = null;
					config.checkpoint();
				}
			}
			copyrightText = null;
			config.checkpoint();
		}
		if (menuText != null) {
			for (int i = 0; i < menuText.length; ++i) {
				if (menuText[i] != null) {
					menuText[i] = null;
					config.checkpoint();
				}
			}
			menuText = null;
			config.checkpoint();
		}
		if (soundImages != null) {
			for (int i = 0; i < soundImages.length; ++i) {
				if (soundImages[i] != null) {
					soundImages[i] = null;
					config.checkpoint();
				}
			}
			soundImages = null;
			config.checkpoint();
		}
		if (menuImages != null) {
			for (int i = 0; i < menuImages.length; ++i) {
				if (menuImages[i] != null) {
					menuImages[i] = null;
					config.checkpoint();
				}
			}
			menuImages = null;
			config.checkpoint();
		}
		// This loop reads tutorialImages.length directly, so it requires onEnter to have created
		// the array.
		for (int i = 0; i < tutorialImages.length; ++i) {
			if (tutorialImages[i] != null) {
				tutorialImages[i] = null;
			}
		}
		backImage = null;
		config.checkpoint();
		menuActions = null;
		config.checkpoint();
		if (headImage != null) {
			headImage = null;
		}
		config.checkpoint();
		// From here on, any call that reaches config throws NullPointerException.
		config = null;
		midlet = null;
	}

	/**
	 * 加载场景相关资源
	 */
	public void loadResources() {
		// Both movie loads and the stop share one try, so an exception in the first load skips the
		// second load and the stop, while the rest of the setup still runs.
		this.introPlayer = new MoviePlayer();
		this.config.checkpoint();
		try {
			this.introPlayer.load("/flash/m", 5);
			this.config.checkpoint();
			this.introPlayer.load("/flash/dhdh.dat");
			this.config.checkpoint();
			this.introPlayer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.movieText = GameConfig.loadStrings("Movie.str");
		this.config.checkpoint();
		// Restarts the script at its first step, so the intro always begins with the first scene.
		this.sceneStep = 0;
		this.config.checkpoint();
		// Only the middle panel is built with true, and the script finds its actors by id in that
		// panel.
		this.leftPanel = new SpritePanel(false);
		this.config.checkpoint();
		this.midPanel = new SpritePanel(true);
		this.config.checkpoint();
		this.rightPanel = new SpritePanel(false);
		this.config.checkpoint();
		this.leftPanel.init(50, (byte) 0);
		this.config.checkpoint();
		this.midPanel.init(50, (byte) 0);
		this.config.checkpoint();
		this.rightPanel.init(50, (byte) 0);
		this.config.checkpoint();
		this.config.stage.setMode(0);
		this.config.checkpoint();
		this.spriteLayer = new SpriteLayer(GameConfig.screenWidth,
				GameConfig.screenHeight, GameConfig.frameDelay, true);
		this.config.checkpoint();
		// Sprite scene 101 serves the first intro scene; drawIntro later loads 103, 102 and 104
		// the same way, always loading before binding the panels.
		SpriteLayer.load((short) 101, (byte) 0);
		this.config.checkpoint();
		SpriteLayer.bind(this.leftPanel, this.midPanel, this.rightPanel);
		this.config.checkpoint();
		this.headImages = new Image[4];
		this.config.checkpoint();
		this.headImages[0] = ImageUtil.loadImage("head0");
		this.config.checkpoint();
		this.headImages[1] = ImageUtil.loadImage("head6");
		this.config.checkpoint();
		this.headImages[2] = ImageUtil.loadImage("head7");
		this.config.checkpoint();
		this.headImages[3] = ImageUtil.loadImage("head4");
		this.config.checkpoint();
		// Registers actor ids with a name and a number from 0 to 6; the intro script later spawns
		// ACTOR_BOSS_3, 201 and ACTOR_SHADOW by these ids.
		ActorRegistry.register((short) 0, "hero", 0);
		this.config.checkpoint();
		ActorRegistry.register(ACTOR_BOSS_1, "boss1", 1);
		this.config.checkpoint();
		ActorRegistry.register(ACTOR_BOSS_2, "boss2", 2);
		this.config.checkpoint();
		ActorRegistry.register(ACTOR_BOSS_3, "boss3", 3);
		this.config.checkpoint();
		ActorRegistry.register(ACTOR_BOSS_4, "boss5", 4);
		this.config.checkpoint();
		ActorRegistry.register((short) 201, "jujian", 5);
		this.config.checkpoint();
		ActorRegistry.register(ACTOR_SHADOW, "djtx", 6);
		this.config.checkpoint();
	}

	/**
	 * Undoes loadResources: it releases the movie, drops the movie text, disposes the three
	 * panels, clears ActorRegistry and the sprite layer and drops the portraits. Every step except
	 * the registry clear and the stage flag is guarded by a null check, so it can run twice or
	 * after a partial load, but config must still be set.
	 */
	public void unloadMovie() {
		if (this.introPlayer != null) {
			this.introPlayer.release();
			this.config.checkpoint();
			this.introPlayer = null;
			this.config.checkpoint();
		}
		if (this.movieText != null) {
			for (int i = 0; i < this.movieText.length; ++i) {
				if (this.movieText[i] != null) {
					this.movieText[i] = null;
					this.config.checkpoint();
				}
			}
			this.movieText = null;
			this.config.checkpoint();
		}
		if (this.leftPanel != null) {
			this.leftPanel.dispose();
			this.config.checkpoint();
			this.leftPanel = null;
			this.config.checkpoint();
		}
		if (this.midPanel != null) {
			this.midPanel.dispose();
			this.config.checkpoint();
			this.midPanel = null;
			this.config.checkpoint();
		}
		if (this.rightPanel != null) {
			this.rightPanel.dispose();
			this.config.checkpoint();
			this.rightPanel = null;
			this.config.checkpoint();
		}
		ActorRegistry.clear(true);
		this.config.checkpoint();
		this.config.stage.setFlag(0);
		this.config.checkpoint();
		if (this.spriteLayer != null) {
			SpriteLayer.release(true);
			this.config.checkpoint();
			this.spriteLayer = null;
			this.config.checkpoint();
		}
		if (this.headImages != null) {
			for (int i = 0; i < this.headImages.length; ++i) {
				if (this.headImages[i] != null) {
					this.headImages[i] = null;
					this.config.checkpoint();
				}
			}
			this.headImages = null;
			this.config.checkpoint();
		}
	}
	
	/**
	 * 开机画面
	 * @param g
	 */
	private void drawBoot(Graphics g) {
		// After more than 45 frames in this state the tick restarts and the cached background in
		// config is dropped; onKey also resets the tick on each key in boot.
		if (frameTick > 45) {
			frameTick = 0;
			backImage = null;
			config.cache = null;
		}
		switch (menuIndex) {
		case 0:
			//播放开机动画
			loadingScreen.paint(g);
			// soundAnswer holds the last answer from loadingScreen.handleKey in onKey, and it
			// becomes the sound setting here.
			if (loadingScreen.finished) {
				backImage = null;
				menuIndex = 0;
				loadingScreen.close();
				loadingScreen = null;
				GameConfig.soundOn = soundAnswer;
				state = STATE_PRESS_KEY;
			}
			break;
		default://进入音效设置
			backImage = null;
			menuIndex = 0;
			state = STATE_SOUND;
			if (pendingAbout) {
				state = STATE_COPYRIGHT;
			}
			// drawCopyright lays out its text only while textPanel is empty, so the panel is
			// cleared before the switch.
			config.textPanel.clear();
			break;
		}
	}
	
	/**
	 * 声音设置页
	 * @param g
	 */
	private void drawSound(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// The two sound images load on first use and stay until release; sound_0 ends just above
		// the vertical centre and sound_1 starts one pixel below it, e.g. on a 320-high screen
		// with a 40-high image, rows 120 to 159 and from 161.
		if (soundImages == null) {
			soundImages = new Image[2];
			soundImages[0] = ImageUtil.loadImage("sound_0");
			soundImages[1] = ImageUtil.loadImage("sound_1");
		}
		g.drawImage(soundImages[0], (GameConfig.screenWidth - soundImages[0].getWidth()) / 2, GameConfig.screenHeight / 2 
				- soundImages[0].getHeight(), 0);
		g.drawImage(soundImages[1], (GameConfig.screenWidth - soundImages[1].getWidth()) / 2, GameConfig.screenHeight / 2 + 1, 0);
		GameConfig.drawFrame(g, (byte) 2, (byte) 3, COLOR_WHITE, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}
	
	/**
	 * Shows the menu background with the continue prompt centred 33 pixels above the bottom; any
	 * key in onKey then moves to the menu.
	 */
	private void drawPressKey(Graphics g) {
		g.drawImage(menuImages[0], 0, 0, 0);
		// The prompt blinks: it is hidden on frames where frameTick is a multiple of 4, so it
		// shows on 3 of every 4 frames.
		if (frameTick % 4 != 0) {
			// Centring: on a 240-wide screen with text 80 wide, x = (240 - 80) / 2 = 80.
			TextRenderer.drawText(g, menuText[TEXT_CONTINUE], (GameConfig.screenWidth - GameConfig.textWidth(menuText[TEXT_CONTINUE])) / 2, 
					GameConfig.screenHeight -33, COLOR_WHITE, COLOR_BORDER);
		}
	}
	
	private void drawTutorial(Graphics g) {
		// pageIndex stays within 0 to 2 through the wrap in handleTutorialKey, and it indexes both
		// this array and tutorialImages.
		int[] tutorialTexts = new int[] {MENU_TUTORIAL_1, MENU_TUTORIAL_2, MENU_TUTORIAL_3 };
		int screenWidth = GameConfig.screenWidth, screenHeight = GameConfig.screenHeight;
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(COLOR_WHITE);
		//帮助文字
		config.textPanel.drawString(menuText[tutorialTexts[pageIndex]], 100, 60, false, 
				0, COLOR_WHITE);
		// The text is drawn from 50 pixels left of and 30 above the centre; e.g. on a 240 by 320
		// screen it starts at (70, 130).
		config.textPanel.drawPaged(g, screenWidth / 2 - 50, screenHeight / 2 - 30, -2, 5, true);
		g.setClip(0, 0, screenWidth, screenHeight);
		// pageIndex + 1 is added as ints before the string joins, so page 0 shows 1/3 rather than
		// 01/3.
		g.drawString(pageIndex + 1 + "/" + 3, screenWidth / 2, screenHeight - 25, 0);
		GameConfig.drawFrame(g, (byte) 8, (byte) 3, COLOR_WHITE, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setClip(0, 0, screenWidth, screenHeight);
		// The image is centred on (screenWidth / 2, 30).
		g.drawImage(tutorialImages[pageIndex], screenWidth / 2, 30,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Shows only the selected entry, centred 33 pixels above the bottom, between the menu_1 image
	 * and its mirror, which sit 50 pixels out from the centre.
	 */
	private void drawOptions(Graphics g) {
		g.drawImage(menuImages[0], 0, 0, 0);
		int[] menuTexts;
		// This label table runs parallel to menuActions; e.g. in the short list, menuIndex 2 is
		// action 4 (settings) and shows label 3.
		if (config.extended) {
			menuTexts = new int[] { 0, 1, 15, 3, 2, 4, 9 };
		} else {
			menuTexts = new int[] { 0, 1, 3, 2, 4, 9 };
		}
		// Label 15, the extra entry of the extended list, is drawn red on white instead of white
		// on the border colour.
		if (menuTexts[menuIndex] == 15) {
			TextRenderer.drawText(g, menuText[menuTexts[menuIndex]],
					(GameConfig.screenWidth - GameConfig.textWidth(menuText[menuTexts[menuIndex]])) / 2, GameConfig.screenHeight - 33,
					COLOR_RED, COLOR_WHITE);
		} else {
			TextRenderer.drawText(g, menuText[menuTexts[menuIndex]],
					(GameConfig.screenWidth - GameConfig.textWidth(menuText[menuTexts[menuIndex]])) / 2,
					GameConfig.screenHeight - 33,
					COLOR_WHITE, COLOR_BORDER);
		}
		// On odd frames frameTick % 2 is 1, so the left image moves one pixel left and the
		// mirrored one one pixel right, making them pulse apart.
		g.drawImage(menuImages[1], GameConfig.screenWidth / 2 - 50 - menuImages[1].getWidth() - frameTick % 2, GameConfig.screenHeight - 33, 0);
		ImageUtil.drawImage(menuImages[1], g, Sprite.TRANS_MIRROR, GameConfig.screenWidth / 2 + 50 + frameTick % 2, GameConfig.screenHeight - 33);
	}
	
	/**
	 * Left and right wrap the cursor over menuActions; e.g. with six actions, left from 0 gives 5
	 * and right from 5 gives 0. Fire, key 5 or the left soft key run the selected action code.
	 */
	private void handleMenuKey(int key) {
		if ((key == Canvas.KEY_NUM4) || (config.getGameAction(key) == Canvas.LEFT)) {
			menuIndex -= 1;
			menuIndex = (menuIndex < 0 ? menuActions.length - 1
					: menuIndex);
		} else if ((key == Canvas.KEY_NUM6) || (config.getGameAction(key) == Canvas.RIGHT)) {
			menuIndex += 1;
			menuIndex = (menuIndex > menuActions.length - 1 ? 0
					: menuIndex);
		} else if ((key == Canvas.KEY_NUM5) || (config.getGameAction(key) == Canvas.FIRE)
				|| (key == KEY_SOFT_LEFT)) {
			// Codes 16 and 17 do not occur in the tables onEnter builds, and a code without a case
			// leaves the state unchanged.
			switch (menuActions[menuIndex]) {
			case 4:
				state = STATE_SETTINGS;
				break;
			case 5:
				state = STATE_HELP;
				config.textPanel.clear();
				break;
			case 6:
				state = STATE_ABOUT;
				config.textPanel.clear();
				break;
			case 7:
				state = STATE_QUIT;
				// Mode 2 makes answer 1 of the quit panel exit and answer 2 return to the menu, as
				// onKey handles STATE_QUIT.
				MenuPanel.mode = 2;
				break;
			case 9:
				// With a save, continue unlocks the stage and switches to scene 3; without one, it
				// shows the no-save notice.
				if (hasSaveData) {
					config.stage.unlocked = true;
					GameConfig.changeScene((byte) 3);
				} else {
					state = STATE_NO_SAVE;
				}
				break;
			case 10:
				state = STATE_NEW_GAME;
				break;
			case 12:
				// MenuPanel.mode is left as it is, so the answers onKey accepts in the quit panel
				// depend on the mode last set.
				state = STATE_QUIT;
				break;
			case 16:
				state = STATE_HINT;
				hintPage = 0;
				break;
			case 17:
				state = STATE_TUTORIAL;
				pageIndex = 0;
				config.textPanel.clear();
				break;
			default:
				break;
			}
		}
	}

	private void drawHint(Graphics g) {

	}

	/**
	 * Only the right soft key has an effect here; it returns to the menu.
	 */
	private void handleHintKey(int key) {
		if (key == KEY_SOFT_RIGHT) {
			state = STATE_MENU;
		}
	}
	
	/**
	 * 画更多游戏页
	 * @param g
	 */
	private void drawMoreGames(Graphics g) {
		// Centres the second entry of GameConfig.moreGameUrls on screen; onKey passes keys in this
		// state to MenuPanel.handleKey.
		g.setColor(0);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(COLOR_WHITE);
		g.drawString("更多游戏",
				GameConfig.screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);
		g.drawString("请访问：" + GameConfig.moreGameUrls[1],
				GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
		g.drawLine(GameConfig.screenWidth / 2 - 40, 30, GameConfig.screenWidth / 2 + 40, 30);
		g.drawString("确定", 0, GameConfig.screenHeight - 25, 0);
		g.drawString("返回", GameConfig.screenWidth, GameConfig.screenHeight - 25, Graphics.TOP | Graphics.RIGHT);
	}
	
	private void drawSettings(Graphics g) {
		// Fills the background with the colour value that drawHelp, drawAboutPage, drawNewGame and
		// drawNoSave also use, then lets the stage draw the settings page.
		g.setColor(4266288);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		this.config.stage.drawPage(g);
	}

	private void drawHelp(Graphics g) {
		g.setColor(4266288);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		this.config.stage.drawSection(g);
	}
	
	/**
	 * Every key goes to the stage; this scene changes no state on help keys.
	 */
	public void handleHelpKey(int key) {
		this.config.stage.handleKey(key);
	}
	/**
	 * 关于页
	 */
	private void drawAboutPage(Graphics g) {
		g.setColor(4266288);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(COLOR_WHITE);
		g.drawString("关于", GameConfig.screenWidth / 2, 10, 
				Graphics.TOP | Graphics.HCENTER);
		// The text is laid out only while isEmpty() is true. draw() renders the current page
		// every frame.
		if(config.stage.scroll.isEmpty()){
			config.stage.scroll.drawText(aboutText, GameConfig.screenWidth - 20, 
					GameConfig.screenHeight - 80, false, 0, COLOR_WHITE);
		}
		config.stage.scroll.draw(g, 10, 30);
		// With more than one page, arrow hints and a page label are added; the label's x is half
		// the screen width minus its own width, so e.g. 2/3 ends exactly at the centre.
		if(config.stage.scroll.getPageCount()>1){
			g.drawString("↑↓", 5, 
					GameConfig.screenHeight - 23, 0);
			g.drawString(config.stage.scroll.getPage() + "/" + config.stage.scroll.getPageCount(), 
					GameConfig.screenWidth / 2 - g.getFont().stringWidth(config.stage.scroll.getPage() + "/" + config.stage.scroll.getPageCount()), GameConfig.screenHeight - 23, 0);
			GameConfig.drawFrame(g, (byte) -1, (byte) 1, COLOR_WHITE, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		}else{
			GameConfig.drawFrame(g, (byte) -1, (byte) 1, COLOR_WHITE, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		}
	}

	/**
	 * Plays the intro one frame per call. Outside a script it renders a movie frame and advances
	 * introTimer, with odd values 1 to 9 replaced by a solid fill. At introTimer 0, 10, 50 and 82
	 * it holds the movie and runs one scripted scene through sceneStep and subStep, then draws one
	 * white and one black frame. When the movie finishes it shows one white frame and moves to the
	 * press-key screen; a skip request moves there at once.
	 */
	private void drawIntro(Graphics g) {
		if (this.introPlayer != null) {
			if (!skipRequested) {
				int centerX = GameConfig.screenWidth / 2;
				int centerY = GameConfig.screenHeight / 2;
				// Each odd value from 1 to 9 draws a solid fill instead of a movie frame and steps
				// the timer, so frames alternate: 1 fill, 2 movie, 3 fill, and so on up to 9 fill,
				// then 10 starts the second scene.
				if (introTimer == 1 || introTimer == 3
						|| introTimer == 5 || introTimer == 7
						|| introTimer == 9) {
					g.setColor(9371688);
					g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					introTimer++;
					return;
				}
				// The first time a checkpoint is reached, its state goes from 0 to 1 and the script
				// starts. The movie does not advance while actionPending stays true.
				if (introTimer == 0 && interlude1State == 0) {
					actionPending = true;
					interlude1State = 1;
				} else if (introTimer == 10 && interlude2State == 0) {
					actionPending = true;
					interlude2State = 1;
				} else if (introTimer == 50 && interlude3State == 0) {
					actionPending = true;
					interlude3State = 1;
				} else if (introTimer == 82 && interlude4State == 0) {
					actionPending = true;
					interlude4State = 1;
				} else if (introTimer == 0 && interlude1State == 1 && !actionPending) {
					g.setColor(COLOR_WHITE);
					g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					interlude1State = 2;
					return;
				} else if (introTimer == 10 && interlude2State == 1 && !actionPending) {
					g.setColor(COLOR_WHITE);
					g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					interlude2State = 2;
					return;
				} else if (introTimer == 50 && interlude3State == 1 && !actionPending) {
					g.setColor(COLOR_WHITE);
					g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					interlude3State = 2;
					return;
				} else if (introTimer == 82 && interlude4State == 1 && !actionPending) {
					g.setColor(COLOR_WHITE);
					g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					interlude4State = 2;
					return;
				} else if (introTimer == 0 && interlude1State == 2 && !actionPending) {
					g.setColor(0);
					g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					interlude1State = 3;
					return;
				} else if (introTimer == 10 && interlude2State == 2 && !actionPending) {
					g.setColor(0);
					g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					interlude2State = 3;
					return;
				} else if (introTimer == 50 && interlude3State == 2 && !actionPending) {
					g.setColor(0);
					g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					interlude3State = 3;
					return;
				} else if (introTimer == 82 && interlude4State == 2 && !actionPending) {
					g.setColor(0);
					g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
					interlude4State = 3;
					return;
				}
				// Each scene's last set-up step loads the sprite scene for the next checkpoint and
				// clears actionPending, so the next checkpoint resumes at that scene's transition
				// step: 6 at 10, 9 at 50 and 12 at 82.
				if (actionPending) {
					switch (sceneStep) {
					case 0:
						// The first frame of the first checkpoint draws nothing and only moves on
						// to step 2.
						sceneStep = 2;
						break;
					case 2:
					{
						g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
						// The stage screen is cleared and SceneTimer started before step 3 waits
						// for updateTransition to report the end of the transition.
						config.stage.clearScreen();
						SceneTimer.start(15, 17, GameConfig.frameDelay);
						sceneStep = 3;
						break;
					}
					case 3:
					{
						// The scene is drawn back to front: stage background, sprite layer, the
						// three panels left to right, then the stage HUD.
						this.config.stage.drawBackground(g, true);
						SpriteLayer.draw(g);
						leftPanel.draw(g);
						midPanel.draw(g);
						rightPanel.draw(g);
						this.config.stage.drawHud(g);
						if (this.config.stage.updateTransition(
								g)) {
							sceneStep = 4;
						}
						break;
					}
					case 4:
					{
						this.config.stage.drawBackground(g, true);
						SpriteLayer.draw(g);
						leftPanel.draw(g);
						midPanel.draw(g);
						rightPanel.draw(g);
						this.config.stage.drawHud(g);
						// subStep 0 lays out the body text once; 2 draws bubble, label and text
						// each frame until textPanel is done plus 21 frames; 3 starts animation 5
						// on actor 100; 4 waits for it; 5 waits for the stage dialog.
						if (subStep == 0) {
							this.config.textPanel.clear();
							// The body is laid out 50 pixels narrower than the screen and three
							// line heights tall, and drawn from x 25 at 62 pixels above the
							// bottom.
							this.config.textPanel.drawString(
									this.movieText[1],
									GameConfig.screenWidth - 50,
									this.config.textPanel
											.getLineHeight() * 3,
									true, 0, COLOR_WHITE);
							subStep = 2;
						} else if (subStep == 2) {
							this.config.stage.banner.write(
									g,
									7,
									null,
									0,
									GameConfig.screenHeight - 80);
							// The mirrored bubble half is drawn first and the plain half meets it
							// at screenWidth minus the bubble width, where the label is centred 11
							// pixels below their top; e.g. on a 240-wide screen with a 40-wide
							// bubble, the halves span 160 to 240 and the label centres on x 200.
							ImageUtil.drawImage(
									ResourceHolder.bubble,
									g,
									Sprite.TRANS_MIRROR,
									GameConfig.screenWidth - (ResourceHolder.bubble.getWidth() * 2),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight());
							g
							.drawImage(
									ResourceHolder.bubble,
									GameConfig.screenWidth
											- ResourceHolder.bubble
													.getWidth(),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight(),
									0);
							TextRenderer
							.drawText(
									g,
									this.movieText[0],
									GameConfig.screenWidth
											- ResourceHolder.bubble
													.getWidth()
											- (GameConfig.textWidth(this.movieText[0]) / 2),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight()
											+ 11,
									COLOR_WHITE);
							this.config.textPanel.draw(
									g,
									25,
									GameConfig.screenHeight - 62);
							// After the text is fully shown, frameCounter must pass 20, so the
							// next step starts on the 21st frame.
							if (this.config.textPanel.isDone()) {
								frameCounter++;
								if (frameCounter > 20) {
									frameCounter = 0;
									subStep = 3;
								}
							}
						} else if (subStep == 3) {
							int id = midPanel.find((short) 100);
							midPanel.setAnimation(id, 5, 0);
							subStep = 4;
						} else if (subStep == 4) {
							int id = midPanel.find((short) 100);
							frameCounter++;
							// After 15 frames of this wait, navigate(1) is called on every
							// following frame until the animation ends.
							if (frameCounter > 15) {
								this.config.navigate(1);
							}
							// getState 0 ends the wait and starts the stage dialog; finishDialog
							// is then called every frame until it returns true.
							if (midPanel
									.getState(id) == 0) {
								subStep = 5;
								this.config.stage
										.startDialog();
							}
						} else if (subStep == 5
								&& this.config.stage.finishDialog(g)) {
							sceneStep = 5;
							subStep = 0;
							frameCounter = 0;
							g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
						}
						break;
					}
					case 5:
					{
						// Clearing actionPending lets the first checkpoint draw its white and
						// black frames; the panels are cleared before sprite scene 103 is loaded
						// and bound.
						actionPending = false;
						g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
						this.config.stage.clearScreen();
						leftPanel.clear();
						midPanel.clear();
						rightPanel.clear();
						SpriteLayer.load((short) 103, (byte) 0);
						SpriteLayer.bind(leftPanel,
								midPanel, rightPanel);
						SceneTimer.start(20, 20, GameConfig.frameDelay);
						sceneStep = 6;
						break;
					}
					case 6:
					{
						SpriteLayer.draw(g);
						leftPanel.draw(g);
						midPanel.draw(g);
						rightPanel.draw(g);
						if (this.config.stage.updateTransition(
								g)) {
							sceneStep = 7;
						}
						break;
					}
					case 7:
					{
						SpriteLayer.draw(g);
						leftPanel.draw(g);
						midPanel.draw(g);
						rightPanel.draw(g);
						if (subStep == 0) {
							this.config.textPanel.clear();
							this.config.textPanel.drawString(
									this.movieText[3],
									GameConfig.screenWidth - 50,
									this.config.textPanel
											.getLineHeight() * 3,
									true, 0, COLOR_WHITE);
							subStep = 2;
						} else if (subStep == 2) {
							// In this scene the wizard portrait is drawn mirrored against the
							// right edge, while the bubble sits at the left: its halves span 0 to
							// twice the bubble width, and the label centres on the seam at the
							// bubble width.
							ImageUtil
							.drawImage(
									this.headImages[MOVIE_HEAD_WIZARD],
									g,
									Sprite.TRANS_MIRROR,
									GameConfig.screenWidth
											- this.headImages[MOVIE_HEAD_WIZARD]
											.getWidth(),
									GameConfig.screenHeight
											- 70
											- this.headImages[MOVIE_HEAD_WIZARD]
													.getHeight());
							this.config.stage.banner.write(
									g,
									7,
									null,
									0,
									GameConfig.screenHeight - 80);
							ImageUtil.drawImage(ResourceHolder.bubble,
									g, Sprite.TRANS_MIRROR, 0, GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight());
							g.drawImage(
									ResourceHolder.bubble,
									ResourceHolder.bubble
											.getWidth(),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight(),
									0);
							TextRenderer
							.drawText(
									g,
									this.movieText[2],
									ResourceHolder.bubble
											.getWidth()
											- (GameConfig.textWidth(this.movieText[2]) / 2),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight()
											+ 11,
									COLOR_WHITE);
							this.config.textPanel.draw(
									g,
									25,
									GameConfig.screenHeight - 62);
							if (this.config.textPanel.isDone()) {
								frameCounter++;
								if (frameCounter > 20) {
									frameCounter = 0;
									subStep = 3;
								}
							}
						} else if (subStep == 3) {
							this.config.textPanel.clear();
							this.config.textPanel.drawString(
									this.movieText[5],
									GameConfig.screenWidth - 50,
									this.config.textPanel
											.getLineHeight() * 3,
									true, 0, COLOR_WHITE);
							subStep = 4;
						} else if (subStep == 4) {
							// The left portrait is anchored by its bottom-left corner 70 pixels
							// above the screen bottom, the same line the mirrored portraits'
							// bottoms reach.
							g
							.drawImage(
									this.headImages[MOVIE_HEAD_LEFT],
									0,
									GameConfig.screenHeight - 70,
									Graphics.BOTTOM | Graphics.LEFT);
							this.config.stage.banner.write(
									g,
									7,
									null,
									0,
									GameConfig.screenHeight - 80);
							ImageUtil.drawImage(
									ResourceHolder.bubble,
									g,
									Sprite.TRANS_MIRROR,
									GameConfig.screenWidth
											- (ResourceHolder.bubble
													.getWidth() * 2),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight());
							g
							.drawImage(
									ResourceHolder.bubble,
									GameConfig.screenWidth
											- ResourceHolder.bubble
													.getWidth(),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight(),
									0);
							TextRenderer
							.drawText(
									g,
									this.movieText[4],
									GameConfig.screenWidth
											- ResourceHolder.bubble
													.getWidth()
											- (GameConfig.textWidth(this.movieText[4]) / 2),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight()
											+ 11,
									COLOR_WHITE);
							this.config.textPanel.draw(
									g,
									25,
									GameConfig.screenHeight - 62);
							if (this.config.textPanel.isDone()) {
								frameCounter++;
								if (frameCounter > 20) {
									frameCounter = 0;
									subStep = 5;
								}
							}
						} else if (subStep == 5) {
							// Unlike the first scene, this one starts the stage dialog without
							// waiting for an animation.
							subStep = 6;
							this.config.stage.startDialog();
						} else if (subStep == 6
								&& this.config.stage.finishDialog(g)) {
							sceneStep = 8;
							subStep = 0;
							frameCounter = 0;
							g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
						}
						break;
					}
					case 8:
					{
						actionPending = false;
						g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
						this.config.stage.clearScreen();
						leftPanel.clear();
						midPanel.clear();
						rightPanel.clear();
						SpriteLayer.load((short) 102, (byte) 0);
						SpriteLayer.bind(leftPanel,
								midPanel, rightPanel);
						SceneTimer.start(34, 19,
								GameConfig.frameDelay);
						sceneStep = 9;
						break;
					}
					case 9:
					{
						SpriteLayer.draw(g);
						leftPanel.draw(g);
						midPanel.draw(g);
						rightPanel.draw(g);
						if (this.config.stage.updateTransition(
								g)) {
							sceneStep = 10;
						}
						break;
					}
					case 10:
					{
						SpriteLayer.draw(g);
						leftPanel.draw(g);
						midPanel.draw(g);
						rightPanel.draw(g);
						if (subStep == 0) {
							this.config.textPanel.clear();
							this.config.textPanel.drawString(
									this.movieText[7],
									GameConfig.screenWidth - 50,
									this.config.textPanel
											.getLineHeight() * 3,
									true, 0, COLOR_WHITE);
							subStep = 2;
						} else if (subStep == 2) {
							g
							.drawImage(
									this.headImages[MOVIE_HEAD_LEFT],
									0,
									GameConfig.screenHeight - 70,
									Graphics.BOTTOM | Graphics.LEFT);
							this.config.stage.banner.write(
									g,
									7,
									null,
									0,
									GameConfig.screenHeight - 80);
							ImageUtil.drawImage(
									ResourceHolder.bubble,
									g,
									Sprite.TRANS_MIRROR,
									GameConfig.screenWidth
											- (ResourceHolder.bubble
													.getWidth() * 2),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight());
							g
							.drawImage(
									ResourceHolder.bubble,
									GameConfig.screenWidth
											- ResourceHolder.bubble
													.getWidth(),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight(),
									0);
							TextRenderer
							.drawText(
									g,
									this.movieText[6],
									GameConfig.screenWidth
											- ResourceHolder.bubble
													.getWidth()
											- (GameConfig.textWidth(this.movieText[6]) / 2),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight()
											+ 11,
									COLOR_WHITE);
							this.config.textPanel.draw(
									g,
									25,
									GameConfig.screenHeight - 62);
							if (this.config.textPanel.isDone()) {
								frameCounter++;
								if (frameCounter > 20) {
									frameCounter = 0;
									subStep = 3;
								}
							}
						} else if (subStep == 3) {
							this.config.textPanel.clear();
							this.config.textPanel.drawString(
									this.movieText[9],
									GameConfig.screenWidth - 50,
									this.config.textPanel
											.getLineHeight() * 3,
									true, 0, COLOR_WHITE);
							subStep = 4;
						} else if (subStep == 4) {
							ImageUtil
							.drawImage(
									this.headImages[MOVIE_HEAD_MAN],
									g,
									Sprite.TRANS_MIRROR,
									GameConfig.screenWidth
											- this.headImages[MOVIE_HEAD_MAN]
											.getWidth(),
									GameConfig.screenHeight
											- 70
											- this.headImages[MOVIE_HEAD_MAN]
													.getHeight());
							this.config.stage.banner.write(
									g,
									7,
									null,
									0,
									GameConfig.screenHeight - 80);
							ImageUtil.drawImage(ResourceHolder.bubble,
									g, Sprite.TRANS_MIRROR, 0, GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight());
							g.drawImage(
									ResourceHolder.bubble,
									ResourceHolder.bubble
											.getWidth(),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight(),
									0);
							TextRenderer
							.drawText(
									g,
									this.movieText[8],
									ResourceHolder.bubble
											.getWidth()
											- (GameConfig.textWidth(this.movieText[8]) / 2),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight()
											+ 11,
									COLOR_WHITE);
							this.config.textPanel.draw(
									g,
									25,
									GameConfig.screenHeight - 62);
							if (this.config.textPanel.isDone()) {
								frameCounter++;
								if (frameCounter > 20) {
									frameCounter = 0;
									subStep = 5;
								}
							}
						} else if (subStep == 5) {
							// Plays animation 5 on actor 102; step 6 then waits until its level
							// and count both read 1 before spawning ACTOR_BOSS_3 40 pixels up and
							// left of it, showing actor 101 and playing animation 9 on actor 100.
							int id = midPanel.find((short) 102);
							midPanel.setAnimation(id, 5, 0);
							subStep = 6;
						} else if (subStep == 6) {
							int eId = midPanel.find((short) 102);
							if (midPanel.getLevel(eId) == 1
									&& midPanel.getCount(eId) == 1) {
								midPanel.spawn(
										midPanel.getX(eId) - 40,
										midPanel.getY(eId) - 40,
										ACTOR_BOSS_3, (byte) 9, (byte) 0,
										midPanel.getFrame(eId), "",
										(byte) 0, (byte) 0, (byte) 9,
										(short) 103);
								int boss = midPanel
										.find((short) 101);
								int hero = midPanel
										.find((short) 100);
								midPanel.setVisible(boss, true);
								midPanel.setAnimation(hero, 9, 0);
								subStep = 7;
							}
						} else if (subStep == 7) {
							// Actor 100 is updated by hand for 11 frames before the dialog starts.
							int hId = midPanel.find((short) 100);
							midPanel.update(hId);
							frameCounter++;
							if (frameCounter > 10) {
								subStep = 8;
								this.config.stage.startDialog();
							}
						} else if (subStep == 8
								&& this.config.stage.finishDialog(g)) {
							sceneStep = 11;
							subStep = 0;
							frameCounter = 0;
							g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
						}
						break;
					}
					case 11:
					{
						actionPending = false;
						g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
						this.config.stage.clearScreen();
						leftPanel.clear();
						midPanel.clear();
						rightPanel.clear();
						SpriteLayer.load((short) 104, (byte) 0);
						SpriteLayer.bind(leftPanel,
								midPanel, rightPanel);
						SceneTimer.start(19, 29,
								GameConfig.frameDelay);
						// This set-up also sets SceneTimer's track to 32 and calls stop right
						// after start, unlike the earlier scenes; step 12 still waits on
						// updateTransition.
						SceneTimer.setTrack(32);
						SceneTimer.stop();
						sceneStep = 12;
						break;
					}
					case 12:
					{
						SpriteLayer.draw(g);
						leftPanel.draw(g);
						midPanel.draw(g);
						rightPanel.draw(g);
						if (this.config.stage.updateTransition(
								g)) {
							sceneStep = 13;
						}
						break;
					}
					case 13: {
						SpriteLayer.draw(g);
						leftPanel.draw(g);
						midPanel.draw(g);
						rightPanel.draw(g);
						if (subStep == 0) {
							this.config.textPanel.clear();
							this.config.textPanel.drawString(
									this.movieText[11],
									GameConfig.screenWidth - 50,
									this.config.textPanel
											.getLineHeight() * 3,
									true, 0, COLOR_WHITE);
							subStep = 2;
						} else if (subStep == 2) {
							ImageUtil
							.drawImage(
									this.headImages[MOVIE_HEAD_NPC],
									g,
									Sprite.TRANS_MIRROR,
									GameConfig.screenWidth
											- this.headImages[MOVIE_HEAD_NPC]
											.getWidth(),
									GameConfig.screenHeight
											- 70
											- this.headImages[MOVIE_HEAD_NPC]
													.getHeight());
							this.config.stage.banner.write(
									g,
									7,
									null,
									0,
									GameConfig.screenHeight - 80);
							ImageUtil.drawImage(ResourceHolder.bubble,
									g, Sprite.TRANS_MIRROR, 0, GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight());
							g
							.drawImage(
									ResourceHolder.bubble,
									ResourceHolder.bubble
											.getWidth(),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight(),
									0);
							TextRenderer
							.drawText(
									g,
									this.movieText[10],
									ResourceHolder.bubble
											.getWidth()
											- (GameConfig.textWidth(this.movieText[10]) / 2),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight()
											+ 11,
									COLOR_WHITE);
							this.config.textPanel
							.draw(
									g,
									25,
									GameConfig.screenHeight - 62);
							if (this.config.textPanel.isDone()) {
								frameCounter++;
								if (frameCounter > 20) {
									frameCounter = 0;
									subStep = 3;
								}
							}
						} else if (subStep == 3) {
							this.config.textPanel.clear();
							this.config.textPanel
							.drawString(
									this.movieText[13],
									GameConfig.screenWidth - 50,
									this.config.textPanel
											.getLineHeight() * 3,
									true, 0, COLOR_WHITE);
							subStep = 4;
						} else if (subStep == 4) {
							g
							.drawImage(
									this.headImages[MOVIE_HEAD_LEFT],
									0,
									GameConfig.screenHeight - 70,
									Graphics.BOTTOM | Graphics.LEFT);
							this.config.stage.banner.write(
									g,
									7,
									null,
									0,
									GameConfig.screenHeight - 80);
							ImageUtil.drawImage(
									ResourceHolder.bubble,
									g,
									Sprite.TRANS_MIRROR,
									GameConfig.screenWidth
											- (ResourceHolder.bubble
													.getWidth() * 2),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight());
							g
							.drawImage(
									ResourceHolder.bubble,
									GameConfig.screenWidth
											- ResourceHolder.bubble
													.getWidth(),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight(),
									0);
							TextRenderer
							.drawText(
									g,
									this.movieText[12],
									GameConfig.screenWidth
											- ResourceHolder.bubble
													.getWidth()
											- (GameConfig.textWidth(this.movieText[12]) / 2),
									GameConfig.screenHeight - 70
											- ResourceHolder.bubble
													.getHeight()
											+ 11,
									COLOR_WHITE);
							this.config.textPanel
							.draw(
									g,
									25,
									GameConfig.screenHeight - 62);
							if (this.config.textPanel.isDone()) {
								frameCounter++;
								if (frameCounter > 20) {
									frameCounter = 0;
									subStep = 5;
								}
							}
						} else if (subStep == 5) {
							// Shows actor 101 and plays animation 27 on actor 100, whose level and
							// count then decide what step 6 spawns.
							int cloud = midPanel.find((short) 101);
							int head = midPanel.find((short) 100);
							midPanel.setVisible(cloud,
									true);
							midPanel.setAnimation(head,
									27, 0);
							subStep = 6;
						} else if (subStep == 6) {
							int prop = midPanel.find((short) 100);
							int hero = midPanel
									.find((short) 102);
							// Level and count both 1 spawn actor 201 at actor 100's position; both
							// above 1 spawn five ACTOR_SHADOW actors around actor 102 and call
							// navigate(2); a mix such as level 1 and count 2 spawns nothing and
							// the step waits.
							if (midPanel.getLevel(prop) == 1
									&& midPanel.getCount(prop) == 1) {
								midPanel.spawn(
										midPanel.getX(prop),
										midPanel.getY(prop),
										(short) 201, (byte) 0, (byte) 0,
										midPanel.getFrame(prop), "",
										(byte) 0, (byte) 0, (byte) 0,
										(short) 0);
							} else if (midPanel.getLevel(prop) > 1
									&& midPanel.getCount(prop) > 1) {
								for (int i = 0; i < 5; i++) {
									// Each shadow sits at actor 102's position plus its offset
									// plus randomOffset of nextInt() % range; Java's % keeps the
									// sign, so with range 20 the raw value lies in -19 to 19, and
									// a range of 0 throws ArithmeticException.
									midPanel.spawn(
											midPanel.getX(hero)
													+ midPanel.getOffsetX(hero)
													+ ImageUtil.randomOffset(GameConfig.random
															.nextInt()
															% midPanel.getRangeX(hero)),
											midPanel.getY(hero)
													+ midPanel.getOffsetY(hero)
													+ ImageUtil.randomOffset(GameConfig.random
															.nextInt()
															% midPanel.getRangeY(hero)),
											ACTOR_SHADOW, (byte) 0,
											(byte) 0, midPanel.getFrame(prop),
											"", (byte) 0, (byte) 0, (byte) i,
											(short) 0);
								}
								this.config.navigate(2);
								subStep = 7;
							}
						} else if (subStep == 7) {
							// After 11 more frames the script reaches step 14, which has no case,
							// and actionPending goes false so the last checkpoint's flash frames
							// run and the movie plays to its end.
							frameCounter++;
							if (frameCounter > 10) {
								sceneStep = 14;
								actionPending = false;
								frameCounter = 0;
							}
						}
						break;
					}
					default:
						break;
					}
					// Returning here keeps introTimer from advancing while a script runs.
					return;
				}
				// The movie frame is centred on the screen, and introTimer counts each frame
				// rendered.
				this.introPlayer.render(g, centerX, centerY);
				introTimer++;
			}
			// When the movie ends without a skip, the first call finds frameCounter at 0 (the
			// script leaves it so), paints one white frame and sets it to 1; the next call moves
			// to the press-key screen.
			if (this.introPlayer.isFinished() || skipRequested) {
				if (skipRequested || this.frameCounter != 0) {
					state = STATE_PRESS_KEY;
				} else {
					frameCounter++;
					g.setColor(COLOR_WHITE);
					g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				}
			}
		}
	}

	/**
	 * Shows two centred lines, MENU_SELECT_NO 20 pixels above the centre line and MENU_SELECT_YES
	 * on it; onKey in STATE_NEW_GAME handles the answer.
	 */
	private void drawNewGame(Graphics g) {
		g.setColor(4266288);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		TextRenderer.drawText(g, menuText[MENU_SELECT_NO],
				(GameConfig.screenWidth - GameConfig.textWidth(menuText[MENU_SELECT_NO])) / 2, GameConfig.screenHeight / 2 - 20,
				COLOR_WHITE);
		TextRenderer.drawText(g, menuText[MENU_SELECT_YES],
				(GameConfig.screenWidth - GameConfig.textWidth(menuText[MENU_SELECT_YES])) / 2, GameConfig.screenHeight / 2,
				COLOR_WHITE);
		GameConfig.drawFrame(g, (byte) 0, (byte) 1,
				COLOR_WHITE, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}
	
	private void drawBlank(Graphics g) {
	}
	
	private void drawBlankTwo(Graphics g) {
	}
	
	/**
	 * Shows the no-save notice centred; only the right soft key leaves it, returning to the menu.
	 */
	private void drawNoSave(Graphics g) {
		g.setColor(4266288);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		TextRenderer.drawText(g, menuText[TEXT_NO_SAVE],
				(GameConfig.screenWidth - GameConfig.textWidth(menuText[TEXT_NO_SAVE])) / 2,GameConfig.screenHeight / 2, COLOR_WHITE);
		GameConfig.drawFrame(g, (byte) -1, (byte) 1,
				COLOR_WHITE, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}
	
	/**
	 * Key input is handled according to the current state. Key codes arrive as raw values and are
	 * compared to the Canvas key constants and KEY_SOFT_LEFT and KEY_SOFT_RIGHT, and through
	 * getGameAction and getKeyCode to the game actions of the directional keys and fire.
	 */
	public void onKey(int key) {
		switch (state) {
		case STATE_BOOT:
			// In boot, any key restarts the 45-frame tick, and the boot panel works out the sound
			// answer starting from the current setting.
			frameTick = 0;
			backImage = null;
			soundAnswer = loadingScreen.handleKey(key, KEY_SOFT_LEFT,
					KEY_SOFT_RIGHT, Canvas.KEY_NUM5, config.getKeyCode(Canvas.FIRE),
					GameConfig.soundOn);
			break;
		case STATE_SOUND://选择是否开启声音
			// The left soft key turns sound on and the right soft key turns it off; any other key
			// leaves the question open.
			if (key == KEY_SOFT_LEFT) {
				GameConfig.soundOn = true;
				state = STATE_PRESS_KEY;
				// autoPlay is never cleared, so either answer leads into the intro.
				if(autoPlay){
					state = STATE_INTRO;
				}
				break;
			}
			if (key == KEY_SOFT_RIGHT) {
				GameConfig.soundOn = false;
				state = STATE_PRESS_KEY;
				if(autoPlay){
					state = STATE_INTRO;
				}
			}
			break;
		case STATE_PRESS_KEY:
			// Any key leaves the press-key screen, and the cursor starts on continue when a save
			// exists.
			state = STATE_MENU;
			menuIndex = 0;
			if (hasSaveData) {
				menuIndex = 1;
			}
			break;
		case STATE_MENU://主菜单列表
			handleMenuKey(key);
			break;
		// Each press of the left soft key toggles sound; only the right soft key leaves.
		case STATE_SETTINGS:
			if (key == KEY_SOFT_LEFT) {
				GameConfig.soundOn = !GameConfig.soundOn;
			} else if (key == KEY_SOFT_RIGHT) {
				state = STATE_MENU;
			}
			break;
		case STATE_HELP:
			handleHelpKey(key);
			break;
		case STATE_ABOUT://关于页
			if ((key == Canvas.KEY_NUM2) || (config.getGameAction(key) == Canvas.UP)) {
				config.stage.scroll.pageUp();
			}else if ((key == Canvas.KEY_NUM8) || (config.getGameAction(key) == Canvas.DOWN)) {
				config.stage.scroll.pageDown();
			}else if (key == KEY_SOFT_RIGHT) {
				state = STATE_MENU;
				config.stage.scroll.reset();
			}
			break;
		case STATE_MORE:
		{
			// A result of 0 goes back to the menu and 1 opens the quit panel in mode 2; any other
			// result keeps this screen.
			int result = MenuPanel.handleKey(key,
					KEY_SOFT_LEFT, KEY_SOFT_RIGHT, config.getKeyCode(Canvas.FIRE),
					Canvas.KEY_NUM5, midlet);
			if (result == 0) {
				state = STATE_MENU;
			} else if (result == 1){
				state = STATE_QUIT;
				MenuPanel.mode = 2;
			}
			break;
		}
		case STATE_INTRO://开场动画
			if (key == KEY_SOFT_RIGHT) {
				skipRequested = true;
			}
			break;
		case STATE_NO_SAVE:
			if (key == KEY_SOFT_RIGHT) {
				state = STATE_MENU;
			}
			break;
		case STATE_NEW_GAME://开始新游戏
			// Confirming resets the level markers and player progress, deletes save 1 and switches
			// to scene 3, the same scene continue opens.
			if (key == KEY_SOFT_LEFT) {
				ResourceHolder.currentLevel = -1;
				config.stage.level = 0;
				config.player.progress = 0;
				SaveManager.delete((byte) 1);
				GameConfig.changeScene((byte) 3);
			} else if (key == KEY_SOFT_RIGHT) {
				state = STATE_MENU;
			}
			break;
		case STATE_QUIT:
		{
			// An answer counts only with the matching MenuPanel.mode: in mode 0, answer 0 returns;
			// in mode 1, answer 1 exits; in mode 2, answer 1 exits and answer 2 returns and resets
			// the mode to 0; any other pair is ignored.
			int r = MenuPanel.handleKeyResult(key,
					KEY_SOFT_LEFT, KEY_SOFT_RIGHT, config.getKeyCode(Canvas.FIRE),
					Canvas.KEY_NUM5, midlet);
			if((r==0)&&(MenuPanel.mode==0)){
				state = STATE_MENU;
			}else if((r==1)&&(MenuPanel.mode==1)){
				midlet.exitApp();
			}else if((r==1)&&(MenuPanel.mode==2)){
				midlet.exitApp();
			}else if((r==2)&&(MenuPanel.mode==2)){
				state = STATE_MENU;
				MenuPanel.mode=0;
			}
			break;
		}
		case STATE_COPYRIGHT:
			handleCopyrightKey(key);
			break;
		case STATE_HINT:
			handleHintKey(key);
			break;
		case STATE_TUTORIAL:
			handleTutorialKey(key);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Left and right wrap pageIndex over 0 to 2 and clear textPanel before the page changes; e.g.
	 * left on page 0 gives 2 and right on page 2 gives 0.
	 */
	private void handleTutorialKey(int key) {
		if (key == KEY_SOFT_RIGHT) {
			state = STATE_MENU;
		}else if((key == Canvas.KEY_NUM4)||(config.getGameAction(key) == Canvas.LEFT)){
			config.textPanel.clear();
			if(pageIndex>0){
				pageIndex--;
			}else{
				pageIndex = 2;
			}
		}else if((key == Canvas.KEY_NUM6)||(config.getGameAction(key) == Canvas.RIGHT)){
			config.textPanel.clear();
			if(pageIndex<2){
				pageIndex++;
			}else{
				pageIndex = 0;
			}
			
		}else if (key == KEY_SOFT_LEFT) {
			// The parentheses add 1 before the joins, so page 0 opens the app property Tj1Url; the
			// app exits right after.
			this.config.linkPanel.open(midlet.getAppProperty("Tj"+(pageIndex+1)+"Url"));
			midlet.exitApp();
		}
	}

	public void onKeyUp(int key) {

	}

	private GameConfig config;
	private CMidlet midlet;
	private static boolean copyrightShown = false;
	/**
	 * Values of state, used by both render and onKey.
	 */
	private final byte STATE_BOOT = 0;
	private final byte STATE_SOUND = 1;
	private final byte STATE_PRESS_KEY = 2;
	public final byte STATE_MENU = 3;
	private final byte STATE_SETTINGS = 4;
	private final byte STATE_HELP = 5;
	private final byte STATE_ABOUT = 6;
	private final byte STATE_MORE = 7;
	private final byte STATE_INTRO = 8;
	private final byte STATE_NO_SAVE = 9;
	private final byte STATE_NEW_GAME = 10;
	private final byte STATE_BLANK_TWO = 11;
	private final byte STATE_QUIT = 12;
	private final byte STATE_BLANK = 13;
	private final byte STATE_COPYRIGHT = 14;
	public final byte STATE_EXTRA = 15;
	public final byte STATE_HINT = 16;
	public final byte STATE_TUTORIAL = 17;
	/**
	 * Soft keys are matched only by these raw codes, not through getGameAction.
	 */
	private static final int KEY_SOFT_LEFT = -6;
	private static final int KEY_SOFT_RIGHT = -7;
	/**
	 * Indexes into menuText for the three tutorial pages, in pageIndex order.
	 */
	private static final int MENU_TUTORIAL_1 = 19;
	private static final int MENU_TUTORIAL_2 = 20;
	private static final int MENU_TUTORIAL_3 = 21;
	private static final int TEXT_CONTINUE = 10;
	private static final int TEXT_NO_SAVE = 11;
	private static final int MENU_SELECT_NO = 12;
	private static final int MENU_SELECT_YES = 13;
	private static final int COLOR_RED = 16711680;
	private static final int COLOR_WHITE = 16777215;
	private static final int COLOR_BORDER = 7734308;
	/**
	 * Actor ids registered in loadResources; ACTOR_BOSS_3 and ACTOR_SHADOW are also spawned by the
	 * intro script.
	 */
	private static final short ACTOR_SHADOW = 204;
	private static final short ACTOR_BOSS_1 = 107;
	private static final short ACTOR_BOSS_2 = 108;
	private static final short ACTOR_BOSS_3 = 109;
	private static final short ACTOR_BOSS_4 = 111;

	/**
	 * The static firstRun makes only the first MenuScene built start at boot; later ones open on
	 * the menu, and onEnter relies on this to load the intro resources only once.
	 */
	public MenuScene() {
		if (firstRun) {
			this.state = STATE_BOOT;
			firstRun = false;
		} else {
			this.state = STATE_MENU;
		}
	}

	private static boolean firstRun = true;

	/**
	 * beginFrame runs before any state is drawn. STATE_QUIT is drawn by MenuPanel.
	 */
	public void render(Graphics g) {
		// One state is drawn per call; a state without a case draws nothing after beginFrame.
		config.beginFrame(g);
		switch (state) {
		case STATE_BOOT:
			drawBoot(g);
			break;
		case STATE_SOUND:
			drawSound(g);
			break;
		case STATE_PRESS_KEY:
			drawPressKey(g);
			break;
		case STATE_MENU:
			drawOptions(g);
			break;
		case STATE_SETTINGS:
			drawSettings(g);
			break;
		case STATE_HELP:
			drawHelp(g);
			break;
		case STATE_ABOUT:
			drawAboutPage(g);
			break;
		case STATE_MORE:
			drawMoreGames(g);
			break;
		case STATE_INTRO:
			drawIntro(g);
			// In the intro, this frame is drawn over every movie, fill or script frame.
			GameConfig.drawFrame(g, (byte) -1, (byte) 4, COLOR_WHITE, 0, 0,
					GameConfig.screenWidth , GameConfig.screenHeight);
			break;
		case STATE_NO_SAVE:
			drawNoSave(g);
			break;
		case STATE_NEW_GAME:
			drawNewGame(g);
			break;
		case STATE_BLANK_TWO:
			drawBlankTwo(g);
			break;
		case STATE_QUIT:
			MenuPanel.draw(g);
			break;
		case STATE_BLANK:
			drawBlank(g);
			break;
		case STATE_COPYRIGHT:
			drawCopyright(g);
			break;
		case STATE_HINT:
			drawHint(g);
			break;
		case STATE_TUTORIAL:
			drawTutorial(g);
			break;
		default:
			break;
		}

		// frameTick advances after every state's drawing, including the quit and blank states.
		frameTick += 1;
	}

	public void drawCopyright(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		TextRenderer.drawText(g, copyrightText[0], (GameConfig.screenWidth - GameConfig.textWidth(copyrightText[0])) / 2, 10, 
				COLOR_WHITE);
		if (this.config.textPanel.isEmpty()) {
			this.config.textPanel.drawString(
					copyrightText[1],
					GameConfig.screenWidth - 20, (GameConfig.screenHeight - 50)
							/ 25 * 25, false, 0,
							COLOR_WHITE);
		}
		this.config.textPanel.draw(g, 10, 30);
		GameConfig.drawFrame(g, (byte) 0, (byte) 5, COLOR_WHITE, 0, 0,
				GameConfig.screenWidth, GameConfig.screenHeight);
	}
	
	public void handleCopyrightKey(int key) {
		if ((key == Canvas.KEY_NUM2) || (this.config.getGameAction(key) == Canvas.UP)) {
			this.config.textPanel.prev();
		} else if ((key == Canvas.KEY_NUM8) || this.config.getGameAction(key) == Canvas.DOWN) {
			this.config.textPanel.next();
		} else if ((key == KEY_SOFT_LEFT)
				|| (this.config.getGameAction(key) == Canvas.FIRE) || (key == Canvas.KEY_NUM5)) {
			state = STATE_SOUND;
			this.config.textPanel.clear();
		} else if (key == KEY_SOFT_RIGHT) {
			midlet.exitApp();
		}
	}
}
