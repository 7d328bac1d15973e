package lamp.lime.sand.germWeaselDemo;

import com.telrora.Rokon.DynamicObject;
import com.telrora.Rokon.Rokon;
import com.telrora.Rokon.SpriteModifier;

public class PulsateModifier extends SpriteModifier {

	public static final int UP = 0;
	public static final int DOWN = 1;
	public static final double PI = 3.14159265;

	public float offx;
	public float offy;
	public float tw;
	private int _direction = UP;
	private int _rate;
	private float _min;
	private float _max;
	private long startTime;
	private long timeDiff;
	private float _current;
	private float modifier;

	/**
	 * Scale starts at 1 and swings between min and max. Each update adds the elapsed time divided
	 * by the length, so 0.8 to 1.2 with 1000 ms takes 400 ms each way.
	 */
	public PulsateModifier(int millisecondsLength, float min, float max) {
		_rate = millisecondsLength;
		_min = min;
		_max = max;
		startTime = Rokon.time;
		_current = 1;
	}

	@Override
	public void onUpdate(DynamicObject sprite) {
		// Get the modifier (fraction of the rate elapsed since the last update)
		timeDiff = (Rokon.time - startTime) % _rate;
		startTime = Rokon.time;
		modifier = (float) timeDiff / _rate;

		// gets the modifier between min and max and also applies the direction
		switch (_direction) {
		case UP:
			_current += modifier;
			if (_current > _max) {
				_current = _max;
				_direction = DOWN;
			}
			break;
		case DOWN:
			_current -= modifier;
			if (_current < _min) {
				_current = _min;
				_direction = UP;
			}
			break;
		}
		// work out the offsets required
		tw = (_current * sprite.getWidth());
		// The offsets keep the scaled sprite centred. A 32 px width at scale 1.5 gives 48 px and
		// an offset of -8.
		offx = (sprite.getWidth() - tw) / 2f;
		tw = (_current * sprite.getHeight());
		offy = (sprite.getHeight() - tw) / 2f;

		sprite.setScale(_current, _current);
		sprite.setOffset(offx, offy);
	}
}
