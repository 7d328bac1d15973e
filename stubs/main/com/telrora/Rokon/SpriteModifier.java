/* Stand-in for the Rokon engine's sprite modifier: hooks run as a sprite is drawn. */
package com.telrora.Rokon;

import javax.microedition.khronos.opengles.GL10;

public class SpriteModifier {

	public void onUpdate(DynamicObject sprite) {
	}

	public void onDraw(Sprite sprite, GL10 gl) {
	}
}
