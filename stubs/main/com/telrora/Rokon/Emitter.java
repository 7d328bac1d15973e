/* Stand-in for the Rokon engine's particle emitter: its state is kept, its particles are the
 * renderer's and none are made here. */
package com.telrora.Rokon;

import com.telrora.Rokon.ParticleModifiers.ParticleModifier;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Emitter {

	private float _x, _y;
	private ArrayList<ParticleModifier> _modifiers = new ArrayList<ParticleModifier>();
	private BlendFunction _blendFunction;
	private boolean _spawning;
	private long _lastUpdate;
	boolean deleted;

	public Emitter(float x, float y, float minRate, float maxRate, Texture texture) {
		this(x, x, y, y, minRate, maxRate, texture);
	}

	public Emitter(float left, float right, float top, float bottom, float minRate, float maxRate, Texture texture) {
		_x = left;
		_y = top;
	}

	public void addParticleModifier(ParticleModifier modifier) {
		_modifiers.add(modifier);
	}

	public void removeParticleModifier(ParticleModifier modifier) {
		_modifiers.remove(modifier);
	}

	public void setBlendFunction(BlendFunction blendFunction) {
		_blendFunction = blendFunction;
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
		_x = x;
		_y = y;
	}

	public void setLastUpdate() {
		_lastUpdate = Rokon.time;
	}

	/** The layer drops a deleted emitter at its next frame. */
	public void markForDelete(boolean delete) {
		deleted = delete;
	}

	public void drawFrame(GL10 gl) {
	}
}
