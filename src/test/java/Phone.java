import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the real CMidlet in MicroEmulator without a window, at 240x320 with the project's JAD,
 * and plays it as a user does: keys go through the emulator's display, the screen is read back.
 */
class Phone {
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;
	/** What the MIDlet asked the phone to open (platformRequest). */
	static final List<String> opened = new Vector<String>();

	static {
		Message.addListener((level, title, text, throwable) -> opened.add(text));
	}

	/** Starts the game as it starts on a phone: the boot screen first. */
	static void boot() throws Exception {
		launch(false, true);
	}

	/** Starts the game with Menu-Extended set, as a game started before: straight to the menu. */
	static void start(boolean extended) throws Exception {
		launch(extended, false);
	}

	private static void launch(boolean extended, boolean firstRun) throws Exception {
		if (midlet() != null) {
			// its frame loop would otherwise paint into the next phone's screen while that is made
			midlet().exitApp();
			frames(3);
		}
		set(MenuScene.class, null, "firstRun", firstRun);
		MenuPanel.mode = 0;
		String jad = new String(Files.readAllBytes(Paths.get("game.jad")), "UTF-8");
		File file = File.createTempFile("game", ".jad");
		file.deleteOnExit();
		Files.write(file.toPath(), jad.replace("Menu-Extended: false", "Menu-Extended: " + extended).getBytes("UTF-8"));
		opened.clear();
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "CMidlet",
				"--propertiesjad", file.getPath() });
		await("the first frames", () -> canvas() != null && canvas().scene != null
				&& (Integer) get(canvas().scene, "frameTick") > 2);
	}

	/** Writes a save into slot 1, as the play scene would, and enters the menu anew to read it. */
	static void saveAndReenterMenu() throws Exception {
		RecordStore store = RecordStore.openRecordStore("save1", true);
		store.addRecord(new byte[] { 1 }, 0, 1);
		store.closeRecordStore();
		MenuScene before = scene();
		GameConfig.changeScene(GameConfig.SCENE_MENU);
		await("the menu entered anew", () -> scene() != before && scene() != null);
	}

	/** Moves the menu cursor from the first entry to the index and selects it. */
	static void choose(int index) throws Exception {
		for (int i = 0; i < index; i++) {
			press('6');
		}
		press('5');
	}

	static CMidlet midlet() {
		Object midlet = MIDletBridge.getCurrentMIDlet();
		return midlet instanceof CMidlet ? (CMidlet) midlet : null;
	}

	static GameConfig canvas() {
		CMidlet midlet = midlet();
		return midlet == null ? null : (GameConfig) Display.getDisplay(midlet).getCurrent();
	}

	static MenuScene scene() {
		return canvas().scene;
	}

	/** Presses and releases a key, as the emulator's keypad does. */
	static void press(int key) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		display.keyReleased(key);
		frames(2);
	}

	static void frames(int n) throws Exception {
		Thread.sleep(n * GameConfig.frameDelay + 50);
	}

	static BufferedImage screen() {
		return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
	}

	/** Whether a pixel of the screen's rows y0..y1 has about the colour (text is antialiased). */
	static boolean shows(int rgb, int y0, int y1) {
		BufferedImage screen = screen();
		for (int y = y0; y < y1; y++) {
			for (int x = 0; x < screen.getWidth(); x++) {
				int pixel = screen.getRGB(x, y), near = 0;
				for (int shift = 0; shift < 24; shift += 8) {
					near += Math.abs((pixel >> shift & 0xFF) - (rgb >> shift & 0xFF)) < 40 ? 1 : 0;
				}
				if (near == 3) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the MIDlet has ended (the emulator shows its launcher instead). */
	static boolean ended() {
		return midlet() == null;
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void await(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	static Object get(Object target, String name) throws Exception {
		Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target instanceof Class ? null : target);
	}

	static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
