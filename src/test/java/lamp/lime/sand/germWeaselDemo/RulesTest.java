/*
 * Checks the rules on game objects directly rather than through taps: level tables, germ merging
 * and killing, spawn timing, drag directions, the highscore list and upgrade prices.
 */
package lamp.lime.sand.germWeaselDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules that play rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends GameTest {

	@Test
	public void levelTables() {
		// Starting germs: 4 on level 1, 6 on 2, 35 on 4, and 15 on both level 26 and survival.
		assertEquals(4, Level.getStartingGermCount(1));
		assertEquals(6, Level.getStartingGermCount(2));
		assertEquals(35, Level.getStartingGermCount(4));
		assertEquals(15, Level.getStartingGermCount(26));
		assertEquals(15, Level.getStartingGermCount(Level.SURVIVAL_LEVEL));

		// Rewards rise with the level; survival and level 1001 pay nothing.
		assertEquals(950, new Level(1, 0, false).getReward());
		assertEquals(1250, new Level(4, 0, false).getReward());
		assertEquals(1500, new Level(8, 0, false).getReward());
		assertEquals(1750, new Level(21, 0, false).getReward());
		assertEquals(0, new Level(Level.SURVIVAL_LEVEL, 0, false).getReward());
		assertEquals(0, new Level(1001, 0, false).getReward());

		assertEquals(Level.GREEN, new Level(1, 0, false).getGermType());
		assertEquals(Level.GREEN_AND_RED, new Level(8, 0, false).getGermType());
		assertEquals(Level.PIG, new Level(1001, 0, false).getGermType());
		assertEquals(Level.ALL, new Level(Level.SURVIVAL_LEVEL, 0, false).getGermType());
		assertEquals(Level.ALL, new Level(21, 0, false).getGermType());

		assertEquals(2500, new Level(1, 0, false).getSpawnRate());
		assertEquals(2450, new Level(Level.SURVIVAL_LEVEL, 0, false).getSpawnRate());
		assertEquals(1900, new Level(21, 0, false).getSpawnRate());
	}

	@Test
	public void infectionMergesOnlyFourLikeSmallGermsAndFreesABigOnesCells() throws Exception {
		start();
		Infection infection = new Infection(game, new Level(1, 0, false));
		infection.clear();
		Germ[] cells = ReflectionHelpers.getField(infection, "_germs");
		// Four 2x2 blocks: at 0 all green, at 30 one red, at 25 all green but p in column 12 so p
		// + 1 wraps to the next row, and at 39 all green.
		int[][] blocks = { { 0, Germ.GREEN, Germ.GREEN }, { 30, Germ.GREEN, Germ.RED }, { 25, Germ.GREEN, Germ.GREEN }, { 39, Germ.GREEN, Germ.GREEN } };
		for (int[] block : blocks) {
			int p = block[0];
			cells[p] = new Germ(p, game, Germ.SMALL, block[1]);
			cells[p + 1] = new Germ(p + 1, game, Germ.SMALL, block[1]);
			cells[p + 13] = new Germ(p + 13, game, Germ.SMALL, block[1]);
			cells[p + 14] = new Germ(p + 14, game, Germ.SMALL, block[2]);
		}
		// Set to the 16 germs placed by hand, so the kills below can be counted from it.
		infection.spawned = 16;
		infection.update(0);
		Germ big = infection.getGerm(0);
		assertEquals(Germ.MEDIUM, big.size);
		assertSame(big, infection.getGerm(14));
		// The mixed block and the wrapping block stay small.
		assertEquals(Germ.SMALL, infection.getGerm(30).size);
		assertEquals(Germ.SMALL, infection.getGerm(25).size);
		assertEquals(Germ.SMALL, infection.getGerm(26).size);

		// 1000 damage kills a medium germ whichever of its cells is hit, 0 or 53, and frees all
		// four; two kills take spawned from 16 to 8 and score 300.
		assertTrue(infection.damageGerm(0, 1000f));
		for (int cell : new int[] { 0, 1, 13, 14 })
			assertNull(infection.getGerm(cell));
		assertTrue(infection.damageGerm(53, 1000f));
		for (int cell : new int[] { 39, 40, 52, 53 })
			assertNull(infection.getGerm(cell));
		assertEquals(8, infection.spawned);
		assertEquals(300, infection.score);
	}

	@Test
	public void infectionSpawnsSoonerAsItSpreadsAndInSurvivalAsGermsDie() throws Exception {
		start();
		Infection infection = new Infection(game, new Level(1, 0, false));
		// With 4 germs the wait is 2500 - 4 * 2 = 2492 ms: 2491 ms spawns nothing, one more spawns
		// the fifth.
		infection.update(2500 - 4 * 2 - 1);
		assertEquals(4, infection.spawned);
		infection.update(1);
		assertEquals(5, infection.spawned);

		// Survival starts with its 15 germs; killing one drops the count to 14 and the spawn time
		// from 2450 to 2375, so 2374 ms spawns nothing and one more does.
		Infection survival = new Infection(game, new Level(Level.SURVIVAL_LEVEL, 0, false));
		int germ = 0;
		while (survival.getGerm(germ) == null)
			germ++;
		survival.damageGerm(germ, 1000f);
		assertEquals(2450 - 75, survival.GESTATION_TIME, 0);
		survival.update(2374);
		assertEquals(14, survival.spawned);
		survival.update(1);
		assertEquals(15, survival.spawned);
	}

	@Test
	public void botPointerTurnsTheDragIntoOneOfFourDirections() throws Exception {
		start();
		// From 80, 80 a drag's end sets the direction: above is UP, below DOWN, a larger x LEFT, a
		// smaller x RIGHT; at 110, 40 the 40 up outweighs the 30 across.
		BotPointer pointer = new BotPointer(80, 80, game);
		int[][] drags = { { 80, 20, Bot.UP }, { 80, 140, Bot.DOWN }, { 140, 80, Bot.LEFT }, { 20, 80, Bot.RIGHT },
				{ 110, 40, Bot.UP }, { 80, 80, Bot.UP } };
		for (int[] drag : drags) {
			pointer.setDirection(drag[0], drag[1]);
			assertEquals(drag[0] + "," + drag[1], drag[2], pointer.direction);
		}
	}

	@Test
	public void highscoresKeepTheTopFiveInOrderWithTiesBelow() {
		Highscores scores = new Highscores(RuntimeEnvironment.getApplication());
		// Of six scores the top five stay, highest first and the earlier 300 above the later one,
		// while 100 drops out; a new Highscores reads the same list back.
		int[] entered = { 300, 500, 300, 100, 200, 400 };
		for (int i = 0; i < entered.length; i++)
			scores.setScore(entered[i], "d" + i, RuntimeEnvironment.getApplication());
		String[] list = new Highscores(RuntimeEnvironment.getApplication()).getScoresList();
		String[] expected = { " d1    500", " d5    400", " d0    300", " d2    300", " d4    200" };
		for (int i = 0; i < 5; i++)
			assertEquals(expected[i], list[i]);
		// After a 50 that misses the list, this object's d5 row starts with '>' and the last row
		// is still d4's 200.
		scores.setScore(50, "d6", RuntimeEnvironment.getApplication());
		assertEquals(">d5    400", scores.getScoresList()[1]);
		assertEquals(" d4    200", scores.getScoresList()[4]);
	}

	@Test
	public void upgradeCostsAndDetailsFollowTheLevels() {
		UnitUpgrades upgrades = new UnitUpgrades();
		upgrades.lightSpeedLevel = 2;
		upgrades.lightAttackLevel = 4;
		upgrades.botBonus = 3;
		// Each price is for the next step: speed at 2 costs 3000, attack at 4 costs 5000, bot
		// bonus at 3 costs 5700.
		assertEquals(3000, upgrades.getLightSpeedUpgradeCost());
		assertEquals("+30% speed ($3000)", upgrades.getLightSpeedUpgradeDetail());
		assertEquals("+10% health ($1000)", upgrades.getLightArmourUpgradeDetail());
		assertEquals("+50% damage ($5000)", upgrades.getLightAttackUpgradeDetail());
		assertEquals(5700, upgrades.getBotBonusUpgradeCost());
		assertEquals("+4 extra units ($5700)", upgrades.getBotBonusUpgradeDetail());
	}
}
