/* Stand-in for the Rokon engine's placed object: position, size, scale and offset. */
package com.telrora.Rokon;

/**
 * Moves add to the stored position; scale and offset are stored but never change the width or
 * height returned.
 */
public class DynamicObject {

	private float _x, _y, _width, _height;
	protected float _scaleX = 1, _scaleY = 1, _offsetX, _offsetY;

	public DynamicObject(float x, float y, float width, float height) {
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	public float getX() {
		return _x;
	}

	public float getY() {
		return _y;
	}

	public void setX(float x) {
		_x = x;
	}

	public void setXY(float x, float y) {
		_x = x;
		_y = y;
	}

	public void moveX(float x) {
		_x += x;
	}

	public void moveY(float y) {
		_y += y;
	}

	public float getWidth() {
		return _width;
	}

	public float getHeight() {
		return _height;
	}

	public void setScale(float x, float y) {
		_scaleX = x;
		_scaleY = y;
	}

	public float getScaleX() {
		return _scaleX;
	}

	public float getScaleY() {
		return _scaleY;
	}

	public void setOffset(float x, float y) {
		_offsetX = x;
		_offsetY = y;
	}
}
