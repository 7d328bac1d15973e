/* Stand-in for the Rokon engine's menu object: a sprite, or an invisible area, that may take
 * touches. */
package com.telrora.Rokon.Menu;

import com.telrora.Rokon.Sprite;
import com.telrora.Rokon.Texture;

public class MenuObject {

	private int _id;
	private boolean _touchable;
	private Sprite _sprite;

	public MenuObject(int id, int x, int y, int width, int height) {
		_id = id;
		_touchable = true;
		_sprite = new Sprite(x, y, width, height, null);
	}

	public MenuObject(int id, int x, int y, Texture texture, boolean touchable) {
		_id = id;
		_touchable = touchable;
		_sprite = new Sprite(x, y, texture);
	}

	public int getId() {
		return _id;
	}

	public Sprite getSprite() {
		return _sprite;
	}

	/** Tested against the sprite's current place and size. */
	boolean isTouchedAt(int x, int y) {
		return _touchable && x >= _sprite.getX() && x < _sprite.getX() + _sprite.getWidth()
				&& y >= _sprite.getY() && y < _sprite.getY() + _sprite.getHeight();
	}
}
