package lamp.lime.sand.germWeaselDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameTest {

	@Test
	public void launchShowsTheMainMenuAndWritesTheStartingSaves() throws Exception {
		start();
		assertEquals("MenuMain", shown());
		String completed = file("completed.xml");
		assertTrue(completed, completed.contains("<funds>3600</funds>"));
		for (int level : new int[] { 1, 4, 8, 12, 18, 21 })
			assertTrue(completed, completed.contains("<level><id>" + level + "</id><completed>false</completed><score>0</score></level>"));
		// upgrades.xml is matched whole, so any change to its elements or their order fails here.
		assertEquals("<upgrades><lightspeed>0</lightspeed><lightarmour>0</lightarmour><lightattack>0</lightattack><botbonus>0</botbonus></upgrades>",
				file("upgrades.xml"));
	}
}
