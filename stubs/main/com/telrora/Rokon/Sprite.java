/* Stand-in for the Rokon engine's sprite: a textured object with rotation and five modifier
 * slots. Drawing runs its modifiers; the pixels are the renderer's. */
package com.telrora.Rokon;

import javax.microedition.khronos.opengles.GL10;

public class Sprite extends DynamicObject {

	protected Texture _texture;
	protected boolean hasTexture;
	protected SpriteModifier[] _modifierArr = new SpriteModifier[5];

	private float _pivotX, _pivotY;
	boolean removed;

	public Sprite(float x, float y, Texture texture) {
		this(x, y, texture.getWidth(), texture.getHeight(), texture);
	}

	public Sprite(float x, float y, float width, float height, Texture texture) {
		super(x, y, width, height);
		_texture = texture;
		hasTexture = texture != null;
	}

	/** Takes the first free slot; with all five taken the modifier is not added. */
	public void addModifier(SpriteModifier modifier) {
		for (int i = 0; i < _modifierArr.length; i++) {
			if (_modifierArr[i] == null) {
				_modifierArr[i] = modifier;
				return;
			}
		}
	}

	public void resetModifiers() {
		_modifierArr = new SpriteModifier[5];
	}

	/** Rotating is drawing. */
	public void setRotation(float rotation) {
	}

	public void setRotationPivotRelative() {
	}

	public void setRotationPivotAbsolute() {
	}

	public void setRotationPivotX(float x) {
		_pivotX = x;
	}

	public void setRotationPivotY(float y) {
		_pivotY = y;
	}

	public float getRotationPivotX() {
		return _pivotX;
	}

	public float getRotationPivotY() {
		return _pivotY;
	}

	/** The layer drops it at its next frame. */
	public void markForRemoval() {
		removed = true;
	}

	public boolean isVisible() {
		return true;
	}

	/** True when the sprite lies wholly outside the game area. */
	public boolean notOnScreen() {
		Rokon rokon = Rokon.getRokon();
		return getX() + getWidth() < 0 || getY() + getHeight() < 0 || getX() > rokon.getWidth() || getY() > rokon.getHeight();
	}

	public void drawFrame(GL10 gl) {
		for (SpriteModifier modifier : _modifierArr) {
			if (modifier != null) {
				modifier.onUpdate(this);
				modifier.onDraw(this, gl);
			}
		}
		if (hasTexture)
			_texture.select(gl);
	}
}
