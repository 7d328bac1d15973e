/*
 * Checks that New game reads the saves again, that level buttons open their missions and the shop
 * sells upgrades, and that bought upgrades, funds, scores and highscores survive a fresh launch.
 */
package lamp.lime.sand.germWeaselDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrora.Rokon.Menu.MenuObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The level map, mission screen and shop, and the progress they save and read back. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest extends GameTest {

	@Test
	public void newGameReadsTheSavesAgainAndShowsTheLevelMap() throws Exception {
		start();
		// Written after launch, so the values below can only come from New game reading the files
		// again.
		write("upgrades.xml", "<upgrades><lightspeed>2</lightspeed><lightarmour>0</lightarmour><lightattack>0</lightattack><botbonus>1</botbonus></upgrades>");
		write("completed.xml", "<levels><funds>5000</funds><level><id>4</id><completed>true</completed><score>700</score></level></levels>");
		device.tap(114, 142);
		assertEquals("MenuLevels", shown());
		assertEquals(2, game.upgrades.lightSpeedLevel);
		assertEquals(1, game.upgrades.botBonus);
		assertEquals(5000, game._levels.funds);
		assertEquals(700, game._levels.get(4).score);
	}

	@Test
	public void aLevelButtonShowsItsMissionAndTheShopButtonTheShop() throws Exception {
		start();
		device.tap(114, 142);
		// Level 8's button: its mission shows reward 1500 and only the green and red germ icons,
		// matching level 8's green and red germ type.
		device.tap(237, 79);
		assertEquals("MenuMission", shown());
		assertEquals("Mission: 8|Reward: $1500|Highscore: 0|Enemies:", text(game._missionInformation));
		List<MenuObject> shownObjects = ReflectionHelpers.getField(game.menuMission, "_objects");
		assertTrue(shownObjects.contains(game.menuMission.green));
		assertTrue(shownObjects.contains(game.menuMission.red));
		assertFalse(shownObjects.contains(game.menuMission.blue));
		assertFalse(shownObjects.contains(game.menuMission.yellow));
		assertFalse(shownObjects.contains(game.menuMission.black));
		// Back from the mission, then the shop button.
		device.tap(354, 232);
		device.tap(428, 284);
		assertEquals("MenuShopBuy", shown());
	}

	@Test
	public void theShopShowsAnUpgradeAndSellsItWhileTheFundsCoverIt() throws Exception {
		start();
		device.tap(114, 142);
		device.tap(428, 284);
		device.tap(112, 212);
		// Speed at level 0 costs 1000 against 3600 funds, leaving 2600, and both files are written
		// at once.
		assertEquals("+10% speed ($1000)|Funds: $3600", text(game._dialogSlice));
		device.tap(394, 107);
		assertEquals(2600, game._levels.funds);
		assertEquals(1, game.upgrades.lightSpeedLevel);
		assertTrue(file("upgrades.xml").contains("<lightspeed>1</lightspeed>"));
		assertTrue(file("completed.xml").contains("<funds>2600</funds>"));
		assertEquals(1, played("buysomething"));
		// The second step costs 2000, leaving 600, so the third, at 3000, is refused with botno
		// and changes nothing.
		device.tap(112, 212);
		device.tap(394, 107);
		device.tap(112, 212);
		assertEquals("+30% speed ($3000)|Funds: $600", text(game._dialogSlice));
		device.tap(394, 107);
		assertEquals(600, game._levels.funds);
		assertEquals(2, game.upgrades.lightSpeedLevel);
		assertEquals(1, played("botno"));
	}

	@Test
	public void savedProgressSurvivesANewLaunch() throws Exception {
		start();
		device.tap(114, 142);
		device.tap(428, 284);
		// Buys the bot bonus for 1425.
		device.tap(227, 212);
		device.tap(394, 107);
		// Writes progress straight through the game's objects; start() then builds a new game that
		// has to read it all back.
		game._levels.totalWinTime = 9000;
		game._levels.saveScore(4, 900);
		game._levels.markCompleted(4, game);
		game.scores.setScore(500, "today", game);
		start();
		assertEquals(1, game.upgrades.botBonus);
		assertEquals(3600 - 1425, game._levels.funds);
		assertEquals(9000, game._levels.totalWinTime);
		assertTrue(game._levels.get(4).completed);
		assertEquals(900, game._levels.get(4).score);
		assertFalse(game._levels.get(8).completed);
		// The row holds a leading space, the date, then the score.
		assertEquals(" today    500", game.scores.getScoresList()[0]);
	}
}
