package lamp.lime.sand.germWeaselDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Playing a level: launching bots, the infection, winning, losing and survival. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends GameTest {

	/**
	 * Read by reflection; the final score loses 25 points for each bot counted here.
	 */
	private int botsUsed() {
		return ReflectionHelpers.getField(game, "_botsUsed");
	}

	/** The bot that a drag launches, or null. */
	private Bot launch(int x1, int y1, int x2, int y2) {
		// A copy, because the launch fills a slot of this same array; the new bot is the one not
		// in the copy.
		java.util.List<Bot> before = java.util.Arrays.asList(game.bots.clone());
		device.drag(x1, y1, x2, y2);
		for (Bot bot : game.bots)
			if (bot != null && !before.contains(bot))
				return bot;
		return null;
	}

	/** A row with no germ in it. */
	private int emptyRow() {
		// The grid is 13 cells wide and 10 high, cell = col + row * 13; a row with no germ gives a
		// bot a clear path.
		rows: for (int row = 0; row < 10; row++) {
			for (int col = 0; col < 13; col++)
				if (game._infection.getGerm(col + row * 13) != null)
					continue rows;
			return row;
		}
		throw new AssertionError("no empty row");
	}

	@Test
	public void aBotLaunchedOnAGermKillsItAndItsSlotComesBack() throws Exception {
		start();
		startLevel(132, 27);
		device.play(500);
		Germ germ = freeGerm();
		launchOn(germ);
		// Level 1 has 3 bots and the launch takes one.
		assertEquals(2, game._availableBots);
		assertEquals(1, played("botspawn"));
		// 1.2 s lets the bot reach and kill the germ, worth at least 100 points; its slot then
		// comes back within 10 s.
		device.play(1200);
		assertNull(game._infection.getGerm(germ.firstPosition));
		assertTrue(game._infection.score >= 100);
		assertTrue(played("germdeath") >= 1);
		for (int t = 0; t < 10000 && game._availableBots < 3; t += 500)
			device.play(500);
		assertEquals(3, game._availableBots);
	}

	@Test
	public void aDragSetsTheDirectionAShortOneCancelsAndAnEarlyOrBotlessPressIsRefused() throws Exception {
		start();
		startLevel(132, 27);
		device.play(500);
		int y = emptyRow() * 32 + 16;
		Bot bot = launch(16, y, 80, y);
		device.play(500);
		// A rightward drag sends the bot right along its row: over 30 px in half a second, y
		// unchanged.
		assertTrue(bot.getX() > 16 + 30);
		assertEquals(y, bot.getY());

		// A 4 px drag launches nothing; a full drag straight after is refused with botno, coming
		// too soon after the last launch.
		device.drag(16, y, 20, y);
		assertEquals(2, game._availableBots);
		device.drag(16, y, 80, y);
		assertEquals(2, game._availableBots);
		assertEquals(1, played("botno"));

		// With half a second between drags, two launches take the bots from 2 to 0, and with none
		// left a drag is refused again.
		device.play(500);
		device.drag(16, y, 80, y);
		device.play(500);
		device.drag(16, y, 80, y);
		assertEquals(0, game._availableBots);
		device.play(600);
		device.drag(16, y, 80, y);
		assertEquals(2, played("botno"));
	}

	/** While a frame draws, the phone goes on delivering touches and reuses each event once delivered. */
	@Test
	public void aDragThatComesWhileAFrameDrawsLaunchesItsBot() throws Exception {
		start();
		startLevel(132, 27);
		device.play(500);
		int y = emptyRow() * 32 + 16;
		GLSurfaceView surface = (GLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		CountDownLatch frame = new CountDownLatch(1);
		// Holds the GL thread as a long frame would, so the touches below queue behind it.
		surface.queueEvent(() -> {
			try {
				frame.await();
			} catch (InterruptedException e) {
			}
		});
		int[][] drag = { { MotionEvent.ACTION_DOWN, 16 }, { MotionEvent.ACTION_MOVE, 80 }, { MotionEvent.ACTION_UP, 80 } };
		for (int[] touch : drag) {
			long now = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(now, now, touch[0], touch[1], y, 0);
			surface.dispatchTouchEvent(event);
			// Recycled at once, as the phone reuses it; the bot still launching after the frame
			// shows the drag outlived the recycling.
			event.recycle();
		}
		frame.countDown();
		device.play(Device.FRAME);
		assertEquals(2, game._availableBots);
	}

	@Test
	public void aYellowGermSlowsItsKillerAndTwoBotsOnOneCellBlowUp() throws Exception {
		start();
		startLevel(132, 27);
		// A small yellow germ in column 2 of an empty row; a bot launched up from that cell kills
		// it and is slowed.
		int row = emptyRow(), y = row * 32 + 16;
		Germ[] cells = ReflectionHelpers.getField(game._infection, "_germs");
		cells[row * 13 + 2] = new Germ(row * 13 + 2, game, Germ.SMALL, Germ.YELLOW);
		Bot slowed = launch(80, y, 80, y - 40);
		device.play(1500);
		assertNull(game._infection.getGerm(row * 13 + 2));
		assertTrue(ReflectionHelpers.<Boolean>getField(slowed, "_slowdown"));

		y = emptyRow() * 32 + 16;
		// Two bots head at each other along one empty row, from columns 0 and 5; both die where
		// they meet, left of where the second started.
		Bot right = launch(16, y, 80, y);
		device.play(500);
		Bot left = launch(176, y, 100, y);
		device.play(2000);
		assertEquals(Bot.DEAD, right.state);
		assertEquals(Bot.DEAD, left.state);
		assertTrue(right.getX() < 176);
	}

	@Test
	public void germsSpawnOverTimeAndFourLikeOnesMergeIntoABigGerm() throws Exception {
		start();
		startLevel(132, 27);
		// Level 1 starts with 4 germs; 3 s passes its spawn time of about 2.5 s, so at least one
		// more appears.
		assertEquals(4, game._infection.spawned);
		device.play(3000);
		assertTrue(game._infection.spawned >= 5);
		assertTrue(played("germspawn2") >= 1);

		Germ[] cells = ReflectionHelpers.getField(game._infection, "_germs");
		// Finds the first free 2x2 block; column 12 is skipped, as p + 1 would wrap into the next
		// row.
		int p = 0;
		while (cells[p] != null || cells[p + 1] != null || cells[p + 13] != null || cells[p + 14] != null || p % 13 == 12)
			p++;
		for (int cell : new int[] { p, p + 1, p + 13, p + 14 })
			cells[cell] = new Germ(cell, game, Germ.SMALL, Germ.GREEN);
		// One frame merges the four small green germs into one medium germ filling all four cells.
		device.play(Device.FRAME);
		Germ big = game._infection.getGerm(p);
		assertEquals(Germ.MEDIUM, big.size);
		assertSame(big, game._infection.getGerm(p + 1));
		assertSame(big, game._infection.getGerm(p + 13));
		assertSame(big, game._infection.getGerm(p + 14));
	}

	@Test
	public void aClearedLevelShowsItsScorePaysItsRewardAndIsSaved() throws Exception {
		start();
		startLevel(132, 27);
		clearTheGrid();
		// Net score, the infection's score less 25 per bot, is what the score panel shows; the
		// save keeps it at 0 or more.
		int score = game._infection.score - botsUsed() * 25;
		assertEquals(String.valueOf(score), ReflectionHelpers.getField(game._scorePanel, "_titleText"));
		// Level 1's reward of 950 is added to the starting 3600.
		assertEquals(3600 + 950, game._levels.funds);
		assertEquals(Math.max(score, 0), game._levels.get(1).score);
		assertTrue(file("completed.xml").contains("<level><id>1</id><completed>true</completed><score>" + Math.max(score, 0) + "</score></level>"));
		// Still playing 4 s after the win, and on the level map by 4.6 s.
		device.play(4000);
		assertEquals(3, game._state);
		device.play(600);
		assertEquals("MenuLevels", shown());
	}

	@Test
	public void aFullGridIsDefeatWithTryAgainAndBackToLevels() throws Exception {
		start();
		// Level 21 is left alone until its grid fills, which is defeat, state 4; Try again reloads
		// it with its starting germs, and Back to levels after the second defeat returns to the
		// map.
		startLevel(136, 244);
		playUntil(() -> game._state == 4);
		assertEquals("MenuDefeat", shown());
		assertEquals(1, played("defeat"));
		device.tap(80, 265);
		assertEquals(3, game._state);
		assertEquals(Level.getStartingGermCount(21), game._infection.spawned);
		playUntil(() -> game._state == 4);
		device.tap(340, 265);
		assertEquals("MenuLevels", shown());
	}

	@Test
	public void survivalEndsInTwoMinutesWithADatedHighscore() throws Exception {
		start();
		device.tap(114, 207);
		assertEquals(3, game.bots.length);
		UnitUpgrades upgrades = game.upgrades;
		// Hunts until an upgrade has been picked up and the net score is positive, then lets the
		// clock run out to the highscore screen, state 8, where the net score is saved first with
		// a date.
		hunt(() -> upgrades.lightArmourLevel + upgrades.lightAttackLevel + upgrades.lightSpeedLevel + upgrades.botBonus > 0
				&& game._infection.score - botsUsed() * 25 > 0);
		playUntil(() -> game._state == 8);
		assertEquals("MenuHighscore", shown());
		SharedPreferences scores = game.getSharedPreferences("lamp.lime.sand.germWeasel", Context.MODE_PRIVATE);
		assertEquals(game._infection.score - botsUsed() * 25, scores.getInt("hscore1", 0));
		assertNotEquals("-", scores.getString("hscoredate1", "-"));
		assertTrue(upgrades.lightArmourLevel + upgrades.lightAttackLevel + upgrades.lightSpeedLevel + upgrades.botBonus > 0);

		// Playing again starts survival anew with the speed and bot bonus upgrades back at 0.
		device.tap(354, 132);
		assertEquals(3, game._state);
		assertEquals(0, game.upgrades.lightSpeedLevel + game.upgrades.botBonus);
		playUntil(() -> game._state == 8);
		device.tap(354, 232);
		assertEquals("MenuMain", shown());
	}
}
