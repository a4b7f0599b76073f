/*
 * Drives each main-menu entry through key presses on the emulated phone. Each test checks the
 * resulting scene state, the save store, the sound flag, the shared scroll text panel, or whether
 * the MIDlet ends. Every test starts a fresh phone with Phone.start, which goes straight to the
 * menu. Phone.choose moves the cursor right from entry 0 with '6' and selects with '5', and
 * Phone.press waits two frames after each key.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** What each entry of the main menu does. */
public class MenuEntriesTest {
	@Test
	public void newGameResetsProgressDeletesTheSaveAndStartsPlay() throws Exception {
		Phone.start(false);
		Phone.saveAndReenterMenu();
		MenuScene scene = Phone.scene();
		GameConfig config = Phone.canvas();
		// '4' then '5' moves the cursor one entry left and selects it; with the save present this
		// lands in state 10, not in play.
		Phone.press('4');
		Phone.press('5');
		assertEquals(10, scene.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, scene.state);
		Phone.press('5');
		// Progress is raised to 5 in all three places, so the asserts below can see the new game
		// set each one back.
		ResourceHolder.currentLevel = 5;
		config.stage.level = 5;
		config.player.progress = 5;
		// The left soft key goes ahead; play starting shows as config.scene becoming null, because
		// the menu scene is released on leaving.
		Phone.press(Phone.SOFT_LEFT);
		Phone.await("no scene", () -> config.scene == null);
		assertEquals(-1, ResourceHolder.currentLevel);
		assertEquals(0, config.stage.level);
		assertEquals(0, config.player.progress);
		assertEquals(-1, SaveManager.read((byte) 1, 1)[0]);
	}

	@Test
	public void continueWithASaveStartsPlay() throws Exception {
		Phone.start(false);
		Phone.saveAndReenterMenu();
		GameConfig config = Phone.canvas();
		Phone.press('5');
		Phone.await("no scene", () -> config.scene == null);
		// The unlocked flag is set only by continuing with a save; the test without a save checks
		// that it stays false.
		assertTrue(config.stage.unlocked);
	}

	@Test
	public void continueWithoutASaveShowsTheNoticeAndStays() throws Exception {
		Phone.start(false);
		MenuScene scene = Phone.scene();
		// Entry 1 with no save goes to state 9, and three frames later the same menu scene is
		// still current.
		Phone.choose(1);
		assertEquals(9, scene.state);
		Phone.frames(3);
		assertSame(scene, Phone.scene());
		assertFalse(Phone.canvas().stage.unlocked);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, scene.state);
	}

	@Test
	public void theDirectionalKeysMoveTheCursorAndFireSelects() throws Exception {
		Phone.start(false);
		MenuScene scene = Phone.scene();
		GameConfig config = Phone.canvas();
		// Two rights and a left leave the cursor on entry 1, and fire selects it, reaching the
		// same no-save state 9 as choosing continue.
		Phone.press(config.getKeyCode(Canvas.RIGHT));
		Phone.press(config.getKeyCode(Canvas.RIGHT));
		Phone.press(config.getKeyCode(Canvas.LEFT));
		Phone.press(config.getKeyCode(Canvas.FIRE));
		assertEquals(9, scene.state);
	}

	@Test
	public void settingsToggleTheSound() throws Exception {
		Phone.start(false);
		MenuScene scene = Phone.scene();
		boolean before = GameConfig.soundOn;
		Phone.choose(2);
		assertEquals(4, scene.state);
		// Each left soft key press flips GameConfig.soundOn, so two presses return it to its
		// starting value.
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(!before, GameConfig.soundOn);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(before, GameConfig.soundOn);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, scene.state);
	}

	@Test
	public void helpPagesThroughItsTextAndGoesBack() throws Exception {
		Phone.start(false);
		MenuScene scene = Phone.scene();
		TextPanel help = Phone.canvas().stage.scroll;
		Phone.choose(3);
		assertEquals(5, scene.state);
		// Pages count from 1: '8' turns to page 2, and two '2' presses stop at page 1 rather than
		// going below it.
		assertTrue(help.getPageCount() > 1);
		Phone.press('8');
		assertEquals(2, help.getPage());
		Phone.press('2');
		Phone.press('2');
		assertEquals(1, help.getPage());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, scene.state);
		// Going back empties the scroll panel shared with the about page.
		assertTrue(help.isEmpty());
	}

	@Test
	public void aboutShowsTheTextLaidOutAndGoesBack() throws Exception {
		Phone.start(false);
		MenuScene scene = Phone.scene();
		TextPanel about = Phone.canvas().stage.scroll;
		Phone.choose(4);
		assertEquals(6, scene.state);
		// The about text fits on one page, so '8' leaves it on page 1.
		assertFalse(about.isEmpty());
		assertEquals(1, about.getPageCount());
		Phone.press('8');
		assertEquals(1, about.getPage());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, scene.state);
		assertTrue(about.isEmpty());
	}

	@Test
	public void quitGoesBackOnNoAndEndsTheMidletOnYes() throws Exception {
		// In the six-entry menu, entry 5 opens the prompt in mode 0; in the extended menu, entry 2
		// opens it in mode 2.
		promptGoesBackOnNoAndEndsTheMidletOnYes(false, 5, 0);
	}

	@Test
	public void theExtendedEntryAsksToLeaveForMoreGames() throws Exception {
		promptGoesBackOnNoAndEndsTheMidletOnYes(true, 2, 2);
	}

	/** The menu entry opens the quit prompt in the mode; no goes back in mode 0, yes ends. */
	private void promptGoesBackOnNoAndEndsTheMidletOnYes(boolean extended, int entry, int mode) throws Exception {
		Phone.start(extended);
		MenuScene scene = Phone.scene();
		Phone.choose(entry);
		assertEquals(12, scene.state);
		assertEquals(mode, MenuPanel.mode);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, scene.state);
		assertEquals(0, MenuPanel.mode);
		// The cursor is still on the same entry, so '5' reopens the prompt and the left soft key
		// answers yes.
		Phone.press('5');
		Phone.press(Phone.SOFT_LEFT);
		Phone.await("the MIDlet ended", Phone::ended);
	}

	@Test
	public void theMoreGamesPageOpensTheAddressThenAsksToLeave() throws Exception {
		Phone.start(false);
		MenuScene scene = Phone.scene();
		// State 7 is forced directly; near-white pixels in rows 0 to 29 show that the page has
		// drawn.
		scene.state = 7;
		Phone.frames(2);
		assertTrue(Phone.shows(0xFFFFFF, 0, 30));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, scene.state);
		scene.state = 7;
		// Reopened, the page's left soft key moves to the quit prompt in mode 2, and the address
		// arrives in Phone.opened through the message listener.
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(12, scene.state);
		assertEquals(2, MenuPanel.mode);
		Phone.await("the address opened", () -> Phone.opened.toString().contains("http://wap.example.com/more"));
	}
}
