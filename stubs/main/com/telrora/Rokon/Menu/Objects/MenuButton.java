/* Stand-in for the Rokon engine's menu button: a touchable menu object; showing it pressed is
 * drawing. */
package com.telrora.Rokon.Menu.Objects;

import com.telrora.Rokon.Menu.MenuObject;
import com.telrora.Rokon.Texture;

public class MenuButton extends MenuObject {

	public MenuButton(int id, int x, int y, Texture texture) {
		this(id, x, y, texture, texture);
	}

	public MenuButton(int id, int x, int y, Texture texture, Texture pressedTexture) {
		super(id, x, y, texture, true);
	}
}
