/*
 * Boots the emulated phone and forces the menu scene into state 8. The first test checks that the
 * intro plays through all four interludes and the movie, then reaches the press-key screen (state
 * 2). The second checks that the right soft key cuts the intro short.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import engine.sprite.SpritePanel;

/** The intro movie and its four interludes. */
public class IntroTest {
	@Test
	public void theIntroPlaysEveryInterludeAndTheMovieToThePressKeyScreen() throws Exception {
		// A frame delay of 20 also shortens Phone.frames, which sleeps n frames plus 50 ms.
		GameConfig.frameDelay = 20;
		Phone.boot();
		MenuScene scene = Phone.scene();
		scene.state = 8;
		Phone.await("the press-key screen", () -> scene.state == 2);
		assertEquals(14, scene.sceneStep);
		assertEquals(3, scene.interlude1State);
		assertEquals(3, scene.interlude2State);
		assertEquals(3, scene.interlude3State);
		assertEquals(3, scene.interlude4State);
		assertTrue(scene.introPlayer.isFinished());
		SpritePanel actors = scene.midPanel;
		// layout 104's three actors, one 201 and five shadows
		assertEquals(9, Phone.get(actors, "count"));
		assertEquals(0, actors.getState(actors.find((short) 100)));
	}

	@Test
	public void theRightSoftKeySkipsTheIntro() throws Exception {
		Phone.boot();
		MenuScene scene = Phone.scene();
		scene.state = 8;
		Phone.frames(30);
		assertEquals(8, scene.state);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.await("the press-key screen", () -> scene.state == 2);
		// The player being unfinished shows that the key skipped the movie rather than the movie
		// running out.
		assertFalse(scene.introPlayer.isFinished());
	}
}
