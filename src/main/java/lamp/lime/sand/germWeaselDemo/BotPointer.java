/*
 * Draws the aim arrow for a new unit: show anchors its rotation pivot at the centre of the touched
 * 32-pixel cell, and setDirection turns it toward the drag point and stores one of the Bot
 * direction constants for the new unit.
 */
package lamp.lime.sand.germWeaselDemo;

import com.telrora.Rokon.Sprite;

public class BotPointer {

	public BotPointer(int pivotX, int pivotY, MainThing host) {
		
		_sprite = new Sprite(0, 0, host.roboPointerTex);
		setupSprite(pivotX, pivotY, host);
		
	}
	
	public void setupSprite(int pivotX, int pivotY, MainThing host) {
		
		row = pivotY / 32;
		col = pivotX / 32;
		int centerX = (col * 32) + 16;
		int centerY = (row * 32) + 16;
		
		_sprite.setRotationPivotAbsolute();
		_sprite.setRotationPivotX(centerX);
		_sprite.setRotationPivotY(centerY);
		// Centres the sprite horizontally on the pivot and puts its bottom edge 10 pixels below
		// it.
		_sprite.setXY((centerX - _sprite.getWidth()) + (_sprite.getWidth() / 2f), (centerY - _sprite.getHeight()) + 10f);
		_sprite.setRotation(0);
		
		host.rokon.addSprite(_sprite, 2);

	}
	
	public void setDirection(int x, int y) {
		
		result = getAngleToTarget(x,y,_sprite.getRotationPivotX(),_sprite.getRotationPivotY());
		
		// A touch directly left of the pivot gives dX > 0, dY = 0 and acos(0) = 90 degrees,
		// negated to -90, so RIGHT; a touch on the pivot gives NaN, which fails every test and
		// leaves UP.
		if ((result > 135) || (result < -135)) {
			_sprite.setRotation(180);
			direction = Bot.DOWN;
		}
		else {
			if (result > 45) {
				_sprite.setRotation(90);
				direction = Bot.LEFT;
			}
			else {
				if (result < -45) {
					_sprite.setRotation(-90);
					direction = Bot.RIGHT;
				}
				else {
					_sprite.setRotation(0);
					direction = Bot.UP;
				}
			}
		}
		
	}
	
	public void hide() {
		
		_sprite.markForRemoval();
		direction = Bot.UP;
		
	}
	
	public void show(int x, int y, MainThing host) {
		
		setupSprite(x,y,host);
		
	}
	
	public float getX() {
		
		return _sprite.getRotationPivotX();
		
	}
	
	public float getY() {
		
		return _sprite.getRotationPivotY();
		
	}
	
	
	private double getAngleToTarget(float destX, float destY, float myX, float myY) {
		
		dX = myX-destX;
		dY = myY-destY;
		
		double distance = Math.sqrt(dX*dX+dY*dY);
			
		double angle =  57.29577951308232 * Math.acos(dY/distance);
			
			if (dX>0) {
				
				angle = 0-angle;
				}
			return angle;
	}
	
	
	private Sprite _sprite;
	private int row, col;
	public int direction;
	private float dX, dY;
	private double result;
	
}
