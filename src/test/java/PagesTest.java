import static org.junit.Assert.*;

import org.junit.Test;

/** The sound, copyright, tutorial and hint pages. */
public class PagesTest {
	@Test
	public void theSoundPageSetsTheSoundAndPlaysTheIntro() throws Exception {
		Phone.start(false);
		MenuScene scene = Phone.scene();
		scene.state = 1;
		Phone.frames(2);
		// Two frames after the change, the pixel at (120,150) must be exactly 0x3C5A8C.
		assertEquals(0x3C5A8C, Phone.screen().getRGB(120, 150) & 0xFFFFFF);
		// Left turns the sound on and right turns it off; either answer moves on to the intro in
		// state 8.
		Phone.press(Phone.SOFT_LEFT);
		assertTrue(GameConfig.soundOn);
		assertEquals(8, scene.state);
		scene.state = 1;
		Phone.press(Phone.SOFT_RIGHT);
		assertFalse(GameConfig.soundOn);
		assertEquals(8, scene.state);
	}

	@Test
	public void theCopyrightPageGoesOnToTheSoundPageOrEndsTheMidlet() throws Exception {
		Phone.boot();
		MenuScene scene = Phone.scene();
		TextPanel text = Phone.canvas().textPanel;
		scene.state = 14;
		Phone.frames(2);
		assertFalse(text.isEmpty());
		assertTrue(Phone.shows(0xFFFFFF, 10, 25));
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(1, scene.state);
		assertTrue(text.isEmpty());
		scene.state = 14;
		Phone.press(Phone.SOFT_RIGHT);
		Phone.await("the MIDlet ended", Phone::ended);
	}

	@Test
	public void tutorialPagesTurnWithWraparoundAndOpenTheirLink() throws Exception {
		Phone.start(false);
		MenuScene scene = Phone.scene();
		TextPanel text = Phone.canvas().textPanel;
		scene.state = 17;
		// Tutorial pages count from 0 and wrap: '6' goes to 1, and two '4' presses go 1, 0, 2, so
		// there are three pages.
		Phone.press('6');
		assertEquals(1, scene.pageIndex);
		assertFalse(text.isEmpty());
		Phone.press('4');
		Phone.press('4');
		assertEquals(2, scene.pageIndex);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, scene.state);
		scene.state = 17;
		// The left soft key ends the MIDlet, and the third page's link reaches Phone.opened.
		Phone.press(Phone.SOFT_LEFT);
		Phone.await("the MIDlet ended", Phone::ended);
		Phone.await("the link opened", () -> Phone.opened.toString().contains("http://wap.example.com/guide/3"));
	}

	@Test
	public void theHintPageGoesBackOnTheRightSoftKeyAlone() throws Exception {
		Phone.start(false);
		MenuScene scene = Phone.scene();
		scene.state = 16;
		// '5' is ignored on this page; only the right soft key leaves.
		Phone.press('5');
		assertEquals(16, scene.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(3, scene.state);
	}
}
