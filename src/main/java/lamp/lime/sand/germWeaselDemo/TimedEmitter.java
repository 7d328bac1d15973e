/*
 * A particle emitter that stops spawning once its lifetime has passed since startSpawning, and can
 * mark itself for deletion. The check runs on each drawFrame against Rokon.time, so lifetime uses
 * the same units.
 */
package lamp.lime.sand.germWeaselDemo;

import com.telrora.Rokon.Emitter;
import com.telrora.Rokon.Rokon;
import com.telrora.Rokon.Texture;

import javax.microedition.khronos.opengles.GL10;

public class TimedEmitter extends Emitter {
	
	private long _startTime;
	private long _lifetime;
	private boolean _removeOnTimeout;
	
	public TimedEmitter(float x, float y, float minRate, float maxRate, Texture texture, long lifetime) {
		this(x, y, minRate, maxRate, texture, lifetime, false);
	}
	
	public TimedEmitter(float x, float y, float minRate, float maxRate, Texture texture, long lifetime, boolean removeOnTimeout) {
		// Spawn area is 48x48 from (x, y). Emitter takes left, right, top, bottom in that order.
		super(x, x + 48, y, y + 48, minRate, maxRate, texture);
		_lifetime = lifetime;
		_removeOnTimeout = removeOnTimeout;
	}
	
	public TimedEmitter(float left, float top, float right, float bottom, float minRate, float maxRate, Texture texture, long lifetime, boolean removeOnTimeout) {
		super(left, right, top, bottom, minRate, maxRate, texture);
		_lifetime = lifetime;
		_removeOnTimeout = removeOnTimeout;
	}

	@Override
	public void startSpawning() {
		super.startSpawning();
		setLastUpdate();
		_startTime = Rokon.time;
	}

	@Override
	public void drawFrame(GL10 gl) {
		super.drawFrame(gl);
		// Checked after each draw, so spawning stops on the first frame past the lifetime. Later
		// frames repeat the stop and the delete mark.
		if (Rokon.time - _startTime > _lifetime) {
			stopSpawning();
			if (_removeOnTimeout)
				markForDelete(true);
		}
	}
}
