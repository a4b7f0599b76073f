import javax.microedition.lcdui.Image;

/**
 * Resources and values that several scenes share.
 */
public class ResourceHolder {
	/** The speech bubble's half image. */
	public static Image bubble = ImageUtil.loadImage("bubble");
	public static int currentLevel = -1;
}
