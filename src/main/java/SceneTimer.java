/**
 * The clock of an interlude, shown by its HUD: minutes and seconds that run on a frame at a time
 * from start() until stop().
 */
public class SceneTimer {
	private static int seconds;
	private static int frames;
	private static int frameDelay = 1000;
	private static boolean running;

	public static void start(int minutes, int seconds, int frameDelay) {
		SceneTimer.seconds = minutes * 60 + seconds;
		SceneTimer.frameDelay = frameDelay;
		frames = 0;
		running = true;
	}

	/** Sets the seconds of the current minute. */
	public static void setTrack(int second) {
		seconds = seconds / 60 * 60 + second;
		frames = 0;
	}

	public static void stop() {
		seconds += frames * frameDelay / 1000;
		frames = 0;
		running = false;
	}

	/** The time as "mm:ss"; each call while running is one frame. */
	static String text() {
		if (running) {
			frames++;
		}
		int time = seconds + frames * frameDelay / 1000;
		return time / 60 / 10 + "" + time / 60 % 10 + ":" + time % 60 / 10 + time % 10;
	}
}
