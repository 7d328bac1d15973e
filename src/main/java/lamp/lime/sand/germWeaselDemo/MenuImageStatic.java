/*
 * Places a fixed texture in a menu at x, y, passing -1 and false to MenuObject.
 */
package lamp.lime.sand.germWeaselDemo;

import com.telrora.Rokon.Menu.MenuObject;
import com.telrora.Rokon.Texture;

public class MenuImageStatic extends MenuObject {

	public MenuImageStatic(int x, int y, Texture texture) {
		super(-1, x, y, texture, false);
	}

}
