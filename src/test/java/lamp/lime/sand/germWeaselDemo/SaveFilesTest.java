/*
 * Feeds hand-written XML to the readers of completed.xml and upgrades.xml: a level's values must
 * not leak into the next level, and a value that is not a number ends the read, keeping only what
 * came before it.
 */
package lamp.lime.sand.germWeaselDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How completed.xml and upgrades.xml are read back. */
@RunWith(RobolectricTestRunner.class)
public class SaveFilesTest {

	/**
	 * A temporary file holding the text, removed when the JVM exits.
	 */
	private static FileInputStream saved(String text) throws Exception {
		File file = File.createTempFile("save", ".xml");
		file.deleteOnExit();
		Files.writeString(file.toPath(), text);
		return new FileInputStream(file);
	}

	@Test
	public void aLevelsValuesDoNotCarryIntoTheNextOne() throws Exception {
		CompletedLevels levels = new CompletedLevels();
		// Level 8's element has only its id, so it gets score 0 and is not completed, rather than
		// level 4's 900 and true.
		levels.readfile(saved("<levels><level><id>4</id><completed>true</completed><score>900</score></level><level><id>8</id></level></levels>"));
		assertEquals(900, levels.get(4).score);
		assertEquals(0, levels.get(8).score);
		assertFalse(levels.get(8).completed);
	}

	@Test
	public void anUnreadableValueKeepsWhatWasReadBeforeIt() throws Exception {
		CompletedLevels levels = new CompletedLevels();
		levels.readfile(saved("<levels><funds>5000</funds><level><id>4</id><score>lots</score></level><totalwintime>7</totalwintime></levels>"));
		assertEquals(5000, levels.funds);
		// The unreadable score ends the read: funds before it stay, level 4 is not added, and
		// totalwintime after it is not read.
		assertNull(levels.get(4));
		assertEquals(0, levels.totalWinTime);

		UnitUpgrades upgrades = new UnitUpgrades();
		upgrades.readfile(saved("<upgrades><lightspeed>2</lightspeed><lightarmour>much</lightarmour><lightattack>3</lightattack></upgrades>"));
		assertEquals(2, upgrades.lightSpeedLevel);
		assertEquals(0, upgrades.lightArmourLevel);
		assertEquals(0, upgrades.lightAttackLevel);
	}
}
