/*
 * With total win time set to two minutes before a win, the win shows the reinfect screen; once it
 * is dismissed to the map, a later New game goes straight to the map.
 */
package lamp.lime.sand.germWeaselDemo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReinfectTest extends GameTest {

	@Test
	public void aWinPastTwoMinutesOfWinTimeShowsTheReinfectScreenOnce() throws Exception {
		start();
		startLevel(132, 27);
		game._levels.totalWinTime = 2 * 60 * 1000;
		clearTheGrid();
		device.play(4600);
		assertEquals("MenuReinfect", shown());
		device.tap(253, 139);
		assertEquals("MenuLevels", shown());
		device.key("BACK");
		device.tap(114, 142);
		assertEquals("MenuLevels", shown());
	}
}
