import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

/**
 * Opens a web address through the phone (the MIDlet's platformRequest).
 */
public class LinkPanel {
	private final MIDlet midlet;

	public LinkPanel(MIDlet midlet) {
		this.midlet = midlet;
	}

	public void open(String url) {
		try {
			midlet.platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
