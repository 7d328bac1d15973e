/* Stand-in for one of the Rokon engine's scene layers: the sprites and emitters drawn in order. */
package com.telrora.Rokon;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class Layer {

	private ArrayList<Sprite> _sprites = new ArrayList<Sprite>();
	private ArrayList<Emitter> _emitters = new ArrayList<Emitter>();

	/** A sprite is held once; adding it again clears its removal mark. */
	public void addSprite(Sprite sprite) {
		sprite.removed = false;
		if (!_sprites.contains(sprite))
			_sprites.add(sprite);
	}

	public void removeSprite(Sprite sprite) {
		_sprites.remove(sprite);
	}

	public void addEmitter(Emitter emitter) {
		_emitters.add(emitter);
	}

	public void clear() {
		_sprites.clear();
		_emitters.clear();
	}

	void drawFrame(GL10 gl) {
		for (Iterator<Sprite> i = _sprites.iterator(); i.hasNext();) {
			Sprite sprite = i.next();
			if (sprite.removed)
				i.remove();
			else
				sprite.drawFrame(gl);
		}
		for (Iterator<Emitter> i = _emitters.iterator(); i.hasNext();) {
			Emitter emitter = i.next();
			if (emitter.deleted)
				i.remove();
			else
				emitter.drawFrame(gl);
		}
	}
}
