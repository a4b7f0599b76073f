/*
 * Walks the start-up path on the emulated 240x320 phone. Boot loads the intro resources, the sound
 * question is answered, the press-key text blinks, and '0' opens the menu. The tests also cover
 * the menu cursor wrapping in both menu sizes, a save moving the cursor to entry 1, and leaving
 * the menu freeing every scene resource. Screen checks sample colours with Phone.shows in rows
 * around 287 to 310.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The start: boot screen, sound question, press-key screen, main menu, leaving the scene. */
public class StartTest {
	/**
	 * These are the colours the checks look for: text, the extended menu's red entry, the cursor
	 * arrow and the backdrop.
	 */
	private static final int WHITE = 0xFFFFFF;
	private static final int RED = 0xFF0000;
	private static final int ARROW = 0xC8A03C;
	private static final int BACKDROP = 0x282848;

	@Test
	public void bootAsksForSoundThenShowsTheBlinkingPressKeyScreen() throws Exception {
		Phone.boot();
		MenuScene scene = Phone.scene();
		assertEquals(240, GameConfig.screenWidth);
		assertEquals(320, GameConfig.screenHeight);
		assertNotNull(scene.introPlayer);
		assertNotNull(scene.spriteLayer);
		assertEquals(14, scene.movieText.length);
		for (int i = 0; i < 4; i++) {
			assertNotNull(scene.headImages[i]);
		}
		Phone.frames(25);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.await("the press-key screen", () -> scene.state == 2);
		assertFalse(GameConfig.soundOn);
		// The text must be seen both on and off within 40 half-frame samples, while the corner
		// pixel stays the backdrop colour throughout.
		boolean shown = false, hidden = false;
		for (int i = 0; i < 40 && !(shown && hidden); i++) {
			assertEquals(BACKDROP, Phone.screen().getRGB(5, 5) & 0xFFFFFF);
			boolean text = Phone.shows(WHITE, 287, 310);
			shown |= text;
			hidden |= !text;
			Thread.sleep(GameConfig.frameDelay / 2);
		}
		assertTrue("text 10 blinks", shown && hidden);
		Phone.press('0');
		assertEquals(3, scene.state);
		// Without a save, the cursor starts on entry 0.
		assertEquals(0, Phone.get(scene, "menuIndex"));
	}

	@Test
	public void answersToTheSoundQuestion() {
		// Calls the panel without the emulator: '1' is handled only when the last flag is true,
		// and '5' is both handled and finishes the panel.
		MenuPanel panel = new MenuPanel(240, 320, -1, false, true);
		assertTrue(panel.handleKey('1', -6, -7, '5', 8, true));
		assertFalse(panel.handleKey('1', -6, -7, '5', 8, false));
		assertFalse(panel.finished);
		assertTrue(panel.handleKey('5', -6, -7, '5', 8, false));
		assertTrue(panel.finished);
	}

	@Test
	public void aSaveInSlotOnePutsTheCursorOnContinue() throws Exception {
		Phone.start(false);
		Phone.saveAndReenterMenu();
		MenuScene scene = Phone.scene();
		scene.state = 2;
		Phone.press('0');
		assertEquals(3, scene.state);
		// A record in slot 1 puts the cursor on entry 1 when the menu opens from the press-key
		// screen.
		assertEquals(1, Phone.get(scene, "menuIndex"));
	}

	@Test
	public void menuKeysWrapAroundTheSixEntries() throws Exception {
		Phone.start(false);
		MenuScene scene = Phone.scene();
		// '4' from entry 0 wraps to the last entry, 5, and '6' from there wraps back to 0.
		Phone.press('4');
		assertEquals(5, Phone.get(scene, "menuIndex"));
		assertTrue(Phone.shows(WHITE, 287, 310));
		assertTrue(Phone.shows(ARROW, 287, 303));
		Phone.press('6');
		assertEquals(0, Phone.get(scene, "menuIndex"));
	}

	@Test
	public void theExtendedMenuHasSevenEntriesAndARedThird() throws Exception {
		Phone.start(true);
		MenuScene scene = Phone.scene();
		// Red shows only once the cursor reaches entry 2; three '4' presses from there wrap
		// through 1 and 0 to 6, the last of seven.
		assertFalse(Phone.shows(RED, 287, 310));
		Phone.press('6');
		Phone.press('6');
		assertTrue(Phone.shows(RED, 287, 310));
		Phone.press('4');
		Phone.press('4');
		Phone.press('4');
		assertEquals(6, Phone.get(scene, "menuIndex"));
	}

	@Test
	public void changeSceneReleasesTheMenuSceneOnTheNextFrame() throws Exception {
		Phone.boot();
		MenuScene scene = Phone.scene();
		// The canvas drops the scene on its next frame, and every resource field of the old scene
		// is cleared, down to its private config.
		GameConfig.changeScene((byte) 3);
		Phone.await("no scene", () -> Phone.canvas().scene == null);
		assertNull(scene.introPlayer);
		assertNull(scene.movieText);
		assertNull(scene.leftPanel);
		assertNull(scene.midPanel);
		assertNull(scene.spriteLayer);
		assertNull(scene.headImages);
		assertNull(scene.menuText);
		assertNull(Phone.get(scene, "config"));
	}
}
