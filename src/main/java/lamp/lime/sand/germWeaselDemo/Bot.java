/*
 * Runs one nanobot unit: a rotated sprite plus an engine particle emitter placed on the 32-pixel
 * grid and moved each frame in one of four directions. The constructor scales speed, attack and
 * health by the host's upgrade levels, then refresh builds and registers the sprite and emitter
 * that every later call uses. update drives a small state machine, MOVING or ATTACKING to DYING to
 * DEAD, with takeDamage causing the DYING step and kill ending it. Position is also kept as a
 * single cell index, and needCollisionCheck is raised each time that index changes.
 */
package lamp.lime.sand.germWeaselDemo;

import com.telrora.Rokon.BlendFunction;
import com.telrora.Rokon.Emitter;
import com.telrora.Rokon.ParticleModifiers.AccelerateParticle;
import com.telrora.Rokon.ParticleModifiers.ExpireParticle;
import com.telrora.Rokon.ParticleModifiers.ParticleDimensions;
import com.telrora.Rokon.Rokon;
import com.telrora.Rokon.Sprite;
import com.telrora.Rokon.Texture;

import javax.microedition.khronos.opengles.GL10;

public class Bot {
	
	protected Bot() {}
	
	public Bot(int x, int y, MainThing host, int direction) {
		
		// Touch coordinates snap to a cell: x 100, y 70 gives col 3, row 2, so the sprite starts
		// at (96, 64).
		row = y / 32;
		col = x / 32;
		// Each upgrade level adds 10 percent: speed level 3 gives 1.3, so SPEED becomes 0.07 * 1.3
		// = 0.091 pixels per millisecond.
		float upgrade = 1 + (host.upgrades.lightSpeedLevel / 10f);
		SPEED *= upgrade;
		upgrade = 1 + (host.upgrades.lightAttackLevel / 10f);
		attackValue *= upgrade;
		upgrade = 1 + (host.upgrades.lightArmourLevel / 10f);
		_health *= upgrade;
		
		_direction = direction;
		// refresh must run before setDirection, which rotates _sprite and adds a modifier to
		// _engine.
		refresh(host);
		setGridPosition();
		setDirection();
		
		
		
	}
	
	/**
	 * Rotates the sprite and gives the engine emitter an acceleration for this direction, keeping
	 * the modifier in _engineMod so a later direction change can remove it.
	 */
	private void setDirection() {
		
		switch (_direction) {
		
			case UP:
				_sprite.setRotation(0);
				_engine.addParticleModifier(_engineMod = new AccelerateParticle(0, 0, 8, 10));
				break;
				
			case DOWN:
				_sprite.setRotation(180);
				_engine.addParticleModifier(_engineMod = new AccelerateParticle(0, 0, -8, -10));
				break;
				
			case LEFT:
				_engine.addParticleModifier(_engineMod = new AccelerateParticle(-8, -10, 0, 0));
				_sprite.setRotation(90);
				break;
				
			case RIGHT:
				_engine.addParticleModifier(_engineMod = new AccelerateParticle(8, 10, 0, 0));
				_sprite.setRotation(-90);
				break;
				
		}
		
	}
	
	public void setRandomDirection() {
		
		double num = Math.random();
		//calculate the grid position
		row = pos / Infection.MAX_COLUMN;
		// Column is the remainder of the index, the inverse of setGridPosition's col + row *
		// MAX_COLUMN; the sprite is then snapped to that cell's corner.
		col = pos - (row * Infection.MAX_COLUMN);
		_sprite.setXY(col * 32, row * 32);
		
		// These thresholds give UP 26 percent, DOWN and LEFT 25 percent each, and RIGHT 24
		// percent.
		if (num < 0.26) { _direction = Bot.UP; }
		else {
			if (num < 0.51) { _direction = Bot.DOWN; }
			else {
				if (num < 0.76) { _direction = Bot.LEFT; }
				else { _direction = Bot.RIGHT; }
			}
		}
		
		// The old acceleration is removed first so only the new direction's modifier acts on the
		// engine.
		_engine.removeParticleModifier(_engineMod);
		setDirection();
		
	}
	
	public void setSlowdown() {
		
		_slowdown = true;
		
	}
	
	public void update(long milliElapsed) {
		
		switch (state) {
				
			case MOVING:
				// Movement pauses while needCollisionCheck is true; nothing in this class clears
				// it, so the bot moves again only after other code resets the flag.
				if (!needCollisionCheck) { move(milliElapsed); }
				break;
			
			case DYING:
				// The explosion emitter is made at most once; kill then sets DEAD in the same
				// call, so the bot leaves the scene on the frame it starts dying.
				if (_explosionEmitter == null) {
					_explosionEmitter = new TimedEmitter(_sprite.getX(), _sprite.getY(), 30f, 50f, _explosionTex, 1100, true);
					_explosionEmitter.addParticleModifier(new ParticleDimensions(16f, 16f, 16f, 16f));
					_explosionEmitter.addParticleModifier(new ExpireParticle(800, 1000));
					_explosionEmitter.addParticleModifier(new AccelerateParticle(-80f, 80f, -80f, 80f));
					_explosionEmitter.setBlendFunction(new BlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_DST_ALPHA));
					Rokon.getRokon().addEmitter(_explosionEmitter, 1);
					_explosionEmitter.startSpawning();
				}
				kill();
				break;
			
		}
		
		// DYING and DEAD bots skip this, so their engine stays where it was last placed.
		if ((state == MOVING) || (state == ATTACKING)) {
			checkPosition();
			
			switch (_direction) {
			
				case UP:
					_engine.setXY(_sprite.getX() + 10, _sprite.getY() + 16);
					break;
					
				case DOWN:
					_engine.setXY(_sprite.getX() + 10, _sprite.getY() + 4);
					break;
				
				case LEFT:
					_engine.setXY(_sprite.getX() - 8, _sprite.getY() + 8);
					break;
					
				case RIGHT:
					_engine.setXY(_sprite.getX() + 8, _sprite.getY() + 8);
					break;
			
			}
		}
		
	}
	
	public void explode() {
		
		// Passing the full health drops it to exactly zero, so takeDamage moves a live bot to
		// DYING.
		takeDamage(_health);
		
	}
	
	public void kill() {
		
		_sprite.markForRemoval();
		_engine.stopSpawning();
		_engine.markForDelete(true);
		state = DEAD;
		
	}
	
	public void setTarget(int t) {
		
		state = Bot.ATTACKING;
		targetPosition = t;
		
	}
	
	public void clearTarget() {
		
		if (state == ATTACKING) {
			state = Bot.MOVING;
			targetPosition = -1;
		}
		
	}
	
	public int getX() {
		
		// Adding 16 turns the 32-pixel sprite's top-left corner into its centre.
		return (int) _sprite.getX() + 16;
		
	}
	
	public int getY() {
		
		return (int) _sprite.getY() + 16;
		
	}
	
	public void takeDamage(float amount) {
		
		// Damage to a DYING or DEAD bot is ignored, so the collide sound plays only once.
		if ((state == MOVING) || (state == ATTACKING)) {
			_health -= amount;
			if (_health <= 0f) { 
				_host.soundManager.playSound(SoundManager.BOT_COLLIDE);
				state = DYING; 
			}
		}
		
	}
	
	private void checkPosition() {
		
		// The bot is removed once it is more than 20 pixels past the left or top, below the screen
		// height, or its centre column lies beyond the grid.
		col = getX() / 32;
		boolean kill = false;
		
		//if the sprite is off the screen
		if ((_sprite.getX() < -20) || (col >= Infection.MAX_COLUMN)) { kill = true; }
		//if off the top or bottom
		if (_sprite.getY() < -20) { kill = true; }
		if (_sprite.getY() > Rokon.getRokon().getHeight()) { kill = true; }
		
		if (kill) { kill(); }
		
	}
	
	private void move(long milliElapsed) {
		
		// At 16 ms per frame the base move is 0.07 * 16 = 1.12 pixels; under slowdown it is 1.12 /
		// 2.5 = 0.448.
		_moveAmount = (SPEED * milliElapsed);
		
		if (_slowdown) {
			_moveAmount /= 2.5;
			// Only time spent moving counts, so frames paused for a collision check do not shorten
			// the 3300 ms slowdown.
			_slowdownTime += milliElapsed;
			if (_slowdownTime > SLOWDOWNMAX) {
				_slowdown = false;
				_slowdownTime = 0;
			}
		}
		
		switch (_direction) {
			case UP:
				_sprite.moveY(-_moveAmount);
				break;
				
			case DOWN:
				_sprite.moveY(_moveAmount);
				break;
				
			case LEFT:
				_sprite.moveX(_moveAmount);
				break;
				
			case RIGHT:
				_sprite.moveX(-_moveAmount);
				break;
				
		}
		
		setGridPosition();
		
	}
	
	private void setGridPosition() {
		
		//calculate the grid position
		row = getY() / 32;
		col = getX() / 32;
		// Row-major cell index: row 2, col 3 gives 3 + 2 * MAX_COLUMN.
		pos = col + (row * Infection.MAX_COLUMN);
		// Once raised, the flag stays true here even if later calls stay in the same cell.
		if (!needCollisionCheck) { needCollisionCheck = (pos != gridPos); }
		gridPos = pos;
		
	}
	
	/**
	 * Creates a fresh sprite and engine at the current cell and adds both to layer 1, the engine
	 * 10 pixels below the sprite's top.
	 */
	public void refresh(MainThing host) {
		
		_host = host;
		
		_sprite = new Sprite(col * 32, row * 32, host.roboTex);
		_sprite.setRotationPivotRelative();
		_sprite.setRotationPivotX(16);
		_sprite.setRotationPivotY(16);
		
		_engine = new Emitter((col * 32), (row * 32) + 10, 7f, 7f, host.explosionTexture);
		_engine.addParticleModifier(new ParticleDimensions(16f, 16f, 16f, 16f));
		_engine.addParticleModifier(new ExpireParticle(500, 500));
		_engine.setBlendFunction(new BlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_DST_ALPHA));
		_explosionTex = host.explosionTexture;
		
		host.rokon.addSprite(_sprite, 1);
		host.rokon.addEmitter(_engine, 1);
		_engine.startSpawning();
		
	}
	
	public int state;
	
	//directions
	public final static int UP = 0;
	public final static int DOWN = 1;
	public final static int LEFT = 2;
	public final static int RIGHT = 3;
	
	//states
	public final static int MOVING = 0;
	public final static int ATTACKING = 1;
	public final static int DYING = 2;
	public final static int DEAD = 3;
	
	private MainThing _host;
	
	private static final int SLOWDOWNMAX = 3300;
	private float SPEED = 0.07f;
	public int targetPosition;
	public boolean needCollisionCheck;
	
	private int _direction;
	private int pos;
	public int gridPos = 0;
	private long _slowdownTime;
	
	public float attackValue = 0.005f;
	private float _health = 10;
	private boolean _slowdown;
	
	private Sprite _sprite;
	private int row, col;
	private Emitter _engine;
	private Texture _explosionTex;
	private AccelerateParticle _engineMod;
	private TimedEmitter _explosionEmitter;
	
	private float _moveAmount;
	
	private static final long serialVersionUID = 7061324991770964212L;
	
}
