package lamp.lime.sand.germWeaselDemo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowLog;

/** What the tests share: the game on the device stand-in, and what it shows and writes. */
public abstract class GameTest {

	Device device;
	MainThing game;

	void start() throws Exception {
		device = new Device();
		game = device.game;
	}

	/** The menu shown last, by the engine's log. */
	String shown() {
		String shown = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Rokon"))
			if (item.msg.startsWith("showMenu "))
				shown = item.msg.substring(9);
		return shown;
	}

	String file(String name) throws Exception {
		try (InputStream in = game.openFileInput(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
