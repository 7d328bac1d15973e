/* Stand-in for the Rokon engine's menu toggle: a touchable object that is on or off; the engine
 * flips it when it is touched. */
package com.telrora.Rokon.Menu.Objects;

import com.telrora.Rokon.Menu.MenuObject;
import com.telrora.Rokon.Texture;

public class MenuToggle extends MenuObject {

	private boolean _state;

	public MenuToggle(int id, int x, int y, Texture onTexture, Texture offTexture) {
		super(id, x, y, onTexture, true);
	}

	public boolean getState() {
		return _state;
	}

	public void setState(boolean state) {
		_state = state;
	}
}
