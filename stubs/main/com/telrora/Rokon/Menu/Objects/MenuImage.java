/* Stand-in for the Rokon engine's menu image: a menu object that takes no touches. */
package com.telrora.Rokon.Menu.Objects;

import com.telrora.Rokon.Menu.MenuObject;
import com.telrora.Rokon.Texture;

public class MenuImage extends MenuObject {

	public MenuImage(int x, int y, Texture texture) {
		super(-1, x, y, texture, false);
	}
}
