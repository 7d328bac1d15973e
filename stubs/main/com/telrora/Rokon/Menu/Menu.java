/* Stand-in for the Rokon engine's menu: a background and its objects, with the hooks that the
 * game overrides. */
package com.telrora.Rokon.Menu;

import com.telrora.Rokon.Backgrounds.FixedBackground;
import com.telrora.Rokon.Menu.Transitions.MenuFade;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Menu {

	private FixedBackground _background;
	private MenuFade _startTransition;
	private ArrayList<MenuObject> _objects = new ArrayList<MenuObject>();

	public void setBackground(FixedBackground background) {
		_background = background;
	}

	public void setStartTransition(MenuFade transition) {
		_startTransition = transition;
	}

	/** An object already in the menu stays there once. */
	public void addMenuObject(MenuObject object) {
		if (!_objects.contains(object))
			_objects.add(object);
	}

	public void removeMenuObject(MenuObject object) {
		_objects.remove(object);
	}

	/** The last added touchable object under the point, or null. */
	public MenuObject getObjectAt(int x, int y) {
		for (int i = _objects.size() - 1; i >= 0; i--) {
			if (_objects.get(i).isTouchedAt(x, y))
				return _objects.get(i);
		}
		return null;
	}

	public void drawFrame(GL10 gl) {
		if (_background != null)
			_background.drawFrame(gl);
		for (MenuObject object : _objects)
			object.getSprite().drawFrame(gl);
	}

	public void onShow() {
	}

	public void onMenuObjectTouchDown(MenuObject object) {
	}

	public void onMenuObjectTouchUp(MenuObject object) {
	}
}
