/* Stand-in for the Rokon engine's particle emitter: it keeps whether it spawns and whether it is
 * deleted; its particles, their place and their modifiers are the renderer's, and none are made here. */
package com.telrora.Rokon;

import com.telrora.Rokon.ParticleModifiers.ParticleModifier;

import javax.microedition.khronos.opengles.GL10;

public class Emitter {

	private boolean _spawning;
	boolean deleted;

	public Emitter(float x, float y, float minRate, float maxRate, Texture texture) {
		this(x, x, y, y, minRate, maxRate, texture);
	}

	public Emitter(float left, float right, float top, float bottom, float minRate, float maxRate, Texture texture) {
	}

	public void addParticleModifier(ParticleModifier modifier) {
	}

	public void removeParticleModifier(ParticleModifier modifier) {
	}

	public void setBlendFunction(BlendFunction blendFunction) {
	}

	public void startSpawning() {
		_spawning = true;
	}

	public void stopSpawning() {
		_spawning = false;
	}

	public boolean isSpawning() {
		return _spawning;
	}

	public void setXY(float x, float y) {
	}

	public void setLastUpdate() {
	}

	/** The layer drops a deleted emitter at its next frame. */
	public void markForDelete(boolean delete) {
		deleted = delete;
	}

	public void drawFrame(GL10 gl) {
	}
}
