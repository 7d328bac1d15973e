package lamp.lime.sand.germWeaselDemo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the game on the device stand-in, and what it shows and writes. */
public abstract class GameTest {

	Device device;
	MainThing game;

	void start() throws Exception {
		device = new Device();
		game = device.game;
	}

	/** New game, a level's button, Start. */
	void startLevel(int x, int y) {
		device.tap(114, 142);
		device.tap(x, y);
		device.tap(354, 132);
	}

	/** Plays as a player would: a bot launched upwards on a germ whenever one is free, until won. */
	void clearTheGrid() {
		hunt(() -> game._playerHasWon);
	}

	/** Launches a bot on a germ, an upgrade germ first, each half second until done or out of the game. */
	void hunt(BooleanSupplier done) {
		for (int t = 0; t < 180000 && game._state == 3 && !done.getAsBoolean(); t += 500) {
			Germ germ = freeGerm();
			if (germ != null && game._availableBots > 0)
				launchOn(germ);
			device.play(500);
		}
	}

	/** Presses on the germ's first cell and drags upwards. */
	void launchOn(Germ germ) {
		int x = germ.firstPosition % 13 * 32 + 16, y = germ.firstPosition / 13 * 32 + 16;
		device.drag(x, y, x, y - 40);
	}

	/**
	 * A germ on whose cell no bot stands, an upgrade germ if there is one. None on cell 0: a bot
	 * launched there passes it by, as its grid position starts at 0 and so it sees no new cell.
	 */
	Germ freeGerm() {
		Germ found = null;
		germs: for (int position = 0; position < game._infection.maxGerms; position++) {
			Germ germ = game._infection.getGerm(position);
			if (germ == null || germ.firstPosition == 0 || found != null && found.type >= germ.type)
				continue;
			for (Bot bot : game.bots)
				if (bot != null && bot.gridPos == germ.firstPosition)
					continue germs;
			found = germ;
		}
		return found;
	}

	void playUntil(BooleanSupplier done) {
		for (int t = 0; t < 600000 && !done.getAsBoolean(); t += 1000)
			device.play(1000);
	}

	/** The menu shown last, by the engine's log. */
	String shown() {
		String shown = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Rokon"))
			if (item.msg.startsWith("showMenu "))
				shown = item.msg.substring(9);
		return shown;
	}

	/** The sounds played, by the engine's log. */
	long played(String sound) {
		return ShadowLog.getLogsForTag("Rokon").stream().filter(item -> item.msg.equals("play audio/" + sound + ".mp3")).count();
	}

	/** The text that an overlay shows: its title, then its body lines. */
	static String text(TextOverlay overlay) {
		String text = ReflectionHelpers.getField(overlay, "_titleText");
		for (String line : (String[]) ReflectionHelpers.getField(overlay, "_bodyText"))
			text += "|" + line;
		return text;
	}

	void write(String name, String text) throws Exception {
		try (java.io.OutputStream out = game.openFileOutput(name, 0)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	String file(String name) throws Exception {
		try (InputStream in = game.openFileInput(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
