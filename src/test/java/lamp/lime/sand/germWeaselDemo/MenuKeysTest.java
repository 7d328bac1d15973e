/*
 * Drives the main menu's buttons, the mission screen's Back and Start, the Back and volume keys,
 * and leaving and coming back, checking what is shown, saved, played and counted; each test begins
 * with start(), a fresh device.
 */
package lamp.lime.sand.germWeaselDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The main menu's buttons, the mission screen, the keys, and leaving and coming back. */
@RunWith(RobolectricTestRunner.class)
public class MenuKeysTest extends GameTest {

	/**
	 * Reads the saved sound setting; with nothing saved it reads true, so sounds count as on.
	 */
	private boolean playSoundsSaved() {
		return game.getSharedPreferences("lamp.lime.sand.germWeasel", Context.MODE_PRIVATE).getBoolean("playSounds", true);
	}

	@Test
	public void theBuyButtonLooksTheGameUpInTheMarket() throws Exception {
		start();
		device.tap(354, 142);
		Intent intent = device.started.get(device.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pname:lamp.lime.sand.germWeasel", intent.getDataString());
	}

	@Test
	public void exitAndBackOnTheMainMenuFinishTheGame() throws Exception {
		start();
		// The Exit button finishes the game; a fresh device then checks that Back on the main menu
		// does too.
		device.tap(114, 272);
		assertTrue(game.isFinishing());
		start();
		device.key("BACK");
		assertTrue(game.isFinishing());
	}

	@Test
	public void theSoundToggleIsSavedAndSilencesTheGame() throws Exception {
		start();
		device.tap(382, 272);
		assertFalse(playSoundsSaved());
		startLevel(132, 27);
		device.play(500);
		// A drag on level 1 still launches a bot, 3 available down to 2, but with sounds off no
		// botspawn sound is logged.
		device.drag(100, 300, 100, 200);
		assertEquals(2, game._availableBots);
		assertEquals(0, played("botspawn"));
		// Back twice leads from the level to the map and on to the main menu, where the toggle
		// turns sounds on again, both in the saved value and in the live sound manager.
		device.key("BACK");
		device.key("BACK");
		device.tap(382, 272);
		assertTrue(playSoundsSaved());
		assertTrue(game.soundManager.playSounds);
	}

	@Test
	public void helpShowsTheRules() throws Exception {
		start();
		device.tap(354, 207);
		String rules = ((TextView) device.help.findViewById(R.id.TextView01)).getText().toString();
		assertTrue(rules, rules.startsWith("The idea of the game is to remove the germs"));
	}

	@Test
	public void theMissionScreensBackShowsTheMapAndStartLoadsTheLevel() throws Exception {
		// The bot bonus is bought in the shop first, then level 4's button opens its mission
		// twice, once to go Back and once to Start; level 4 then starts with 4 bots, all
		// available.
		start();
		device.tap(114, 142);
		device.tap(428, 284);
		device.tap(227, 212);
		device.tap(394, 107);
		device.tap(394, 232);
		device.tap(294, 26);
		device.tap(354, 232);
		assertEquals("MenuLevels", shown());
		device.tap(294, 26);
		device.tap(354, 132);
		assertEquals(3, game._state);
		assertEquals(Level.getStartingGermCount(4), game._infection.spawned);
		assertEquals(4, game.bots.length);
		assertEquals(4, game._availableBots);
	}

	@Test
	public void backGoesUpOneScreen() throws Exception {
		start();
		startLevel(132, 27);
		device.key("BACK");
		assertEquals("MenuLevels", shown());
		device.tap(132, 27);
		device.key("BACK");
		assertEquals("MenuLevels", shown());
		device.tap(428, 284);
		device.key("BACK");
		assertEquals("MenuLevels", shown());
		device.key("BACK");
		assertEquals("MenuMain", shown());
		device.tap(114, 207);
		device.key("BACK");
		assertEquals("MenuMain", shown());
		assertFalse(game.isFinishing());
	}

	@Test
	public void theVolumeKeysMoveTheMusicVolume() throws Exception {
		start();
		// The device set the music volume to half its maximum, so a step either way stays in
		// range: up once gives +1, down twice then gives -1.
		AudioManager audio = (AudioManager) game.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		device.key("VOLUME_UP");
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		device.key("VOLUME_DOWN");
		device.key("VOLUME_DOWN");
		assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void leavingReleasesTheSoundAndTheTimeAwayIsNotCounted() throws Exception {
		start();
		device.tap(114, 207);
		device.play(1000);
		long left = ReflectionHelpers.getField(game, "_survivalTimer");
		device.home();
		assertNull(game.soundManager);
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(item -> item.msg.equals("onEndSession")));
		device.play(30000);
		assertEquals(left, (long) ReflectionHelpers.getField(game, "_survivalTimer"));
		// Changed while away, so coming back builds the sound manager from the new value.
		game.getSharedPreferences("lamp.lime.sand.germWeasel", Context.MODE_PRIVATE).edit().putBoolean("playSounds", false).commit();
		device.comeBack();
		assertFalse(game.soundManager.playSounds);
		device.play(1000);
		long now = ReflectionHelpers.getField(game, "_survivalTimer");
		// A second back may move the timer by at most 1000 ms plus one 16 ms frame.
		assertTrue(left - now + " ms counted", left - now <= 1000 + Device.FRAME);

		// A pause and resume with no stop must leave touches working: a drag down from the
		// top-left cell launches a bot, 3 down to 2.
		device.controller.pause().resume();
		device.play(500);
		device.drag(16, 16, 16, 80);
		assertEquals(2, game._availableBots);
	}
}
