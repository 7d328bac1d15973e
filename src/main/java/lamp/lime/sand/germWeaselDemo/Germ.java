/*
 * Represents one enemy or pickup on a grid, with health, a damage value and a score value. The
 * constructor turns a flat position into a row and column, then picks the texture, health, damage,
 * score and pulse modifier by type. It then scales those values by size, halves health, builds the
 * sprite and registers it with the host's engine. takeDamage lowers health, while isAlive,
 * getCentreX/Y and getRect read state back from health and the sprite.
 */
package lamp.lime.sand.germWeaselDemo;

import android.graphics.RectF;

import com.telrora.Rokon.Sprite;
import com.telrora.Rokon.Texture;

public class Germ
{
	/**
	 * Half the sprite side, so the centre is the top-left corner plus this: 16 for 32, 24 for 48,
	 * 32 for 64.
	 */
	private int _centreOffset = 16;
	
	public int size = 0;
	public int type;
	public int scoreValue = 100;
	public float damage = 0.001f;

	PulsateModifier _res;

	private float _health;
	public int firstPosition;
	RectF _rect = new RectF();
	
	Sprite _sprite;

	public static final int GREEN = 0;
	public static final int RED = 1;
	public static final int BLACK = 2;
	public static final int YELLOW = 3;
	public static final int BLUE = 4;
	public static final int PIG = 5;
	public static final int BIRD = 6;
	
	public static final int UPGRADE_ARMOUR = 7;
	public static final int UPGRADE_ATTACK = 8;
	public static final int UPGRADE_SPEED = 9;
	public static final int UPGRADE_COUNT = 10;
	
	
	public static final int SMALL = 0;
	public static final int MEDIUM = 1;
	public static final int LARGE = 2;
	
	public Germ(int position, MainThing host, int size, int type)
	{
		this.firstPosition = position;
		this.type = type;
		// For a MAX_COLUMN of 10, position 25 gives row 2 and column 5, so a SMALL germ sits at
		// (160, 64).
		int row = position / Infection.MAX_COLUMN;
		int col = position - (row * Infection.MAX_COLUMN);
		// A type outside the switch keeps this texture with health 0, damage 0.001, score 100 and
		// no modifier.
		Texture t = host.blobTex;
		
		switch (type)
		{
			case GREEN:
				t = host.blobTex;
				_health = 10f;
				damage = 0f;
				_res = new PulsateModifier(2000, 0.8f, 1.1f);
				break;
			case RED:
				t = host.blobRedTex;
				_health = 10f;
				damage = 0.01f;
				scoreValue = 150;
				_res = new PulsateModifier(1500, 0.9f, 1.1f);
				break;
			case BLACK:
				t = host.blobBlackTex;
				_health = 78f;
				damage = 0f;
				scoreValue = 250;
				_res = new PulsateModifier(10000, 0.99f, 1.01f);
				break;
			case YELLOW:
				t = host.blobYellowTex;
				_health = 6f;
				damage = 0.002f;
				scoreValue = 125;
				_res = new PulsateModifier(2200, 0.8f, 1.0f);
				break;
			case BLUE:
				t = host.blobBlueTex;
				_health = 10f;
				damage = 0.002f;
				scoreValue = 125;
				_res = new PulsateModifier(4000, 0.8f, 1.2f);
				break;
				
			case PIG:
				t = host.blobPigTex;
				_health = 12f;
				damage = 0.002f;
				_res = new PulsateModifier(2000, 0.8f, 1.1f);
				break;
				
			case BIRD:
				t = host.blobBirdTex;
				_health = 14f;
				damage = 0.0026f;
				_res = new PulsateModifier(1800, 0.8f, 1.1f);
				break;
			case UPGRADE_ARMOUR:
				t = host.uHealth;
				_health = 5f;
				damage = 0f;
				scoreValue = 0;
				_res = new PulsateModifier(10000, 1f, 1.05f);
				break;
			case UPGRADE_ATTACK:
				t = host.uAttack;
				_health = 5f;
				damage = 0f;
				scoreValue = 0;
				_res = new PulsateModifier(10000, 1f, 1.05f);
				break;
			case UPGRADE_SPEED:
				t = host.uSpeed;
				_health = 5f;
				damage = 0f;
				scoreValue = 0;
				_res = new PulsateModifier(10000, 1f, 1.05f);
				break;
			case UPGRADE_COUNT:
				t = host.uBot;
				_health = 5f;
				damage = 0f;
				scoreValue = 0;
				_res = new PulsateModifier(10000, 1f, 1.05f);
				break;
		}
		this.size = size;
		// size must be SMALL, MEDIUM or LARGE; otherwise _sprite stays null and addModifier
		// throws.
		switch (size)
		{
			case SMALL:
				// Only SMALL uses FastSprite; the larger sizes use plain Sprite.
				_sprite = new FastSprite(col * 32 , row * 32, 32, 32, t);
				break;
			case MEDIUM:
				_sprite = new Sprite(col * 32 + 6 , row * 32 + 6, 48, 48, t);
				_health *= 5f;
				_centreOffset = 24;
				damage *= 2f;
				// The compound multiply casts back to int, so YELLOW's 125 becomes 187 and RED's
				// 150 becomes 225.
				scoreValue *= 1.5f;
				break;
			case LARGE:
				_sprite = new Sprite(col * 32 , row * 32, 64, 64, t);
				_health *= 8f;
				_centreOffset = 32;
				damage *= 4f;
				scoreValue *= 3f;
		}
		// Halving comes after size scaling: a small GREEN ends at 5, and a medium RED at 10*5/2 =
		// 25.
		_health /= 2;
		_sprite.addModifier(_res);
		host.rokon.addSprite(_sprite);
	}
	
	public void remove()
	{
		_sprite.markForRemoval();
	}
	public boolean isAlive()
	{
		return (_health > 0);
	}
	/**
	 * @return true if the germ has been killed
	 */
	public boolean takeDamage(float d)
	{
		// Returns true on every hit that leaves health at or below zero, including hits after the
		// germ is already dead.
		_health -= d;
		if(_health <= 0)
			return true;
		else
			return false;
	}
	public float getCentreX()
	{
		return _sprite.getX() + _centreOffset;
	}
	public float getCentreY()
	{
		return _sprite.getY() + _centreOffset;
	}
	public RectF getRect()
	{
		// The same RectF is reused, so the returned object changes on the next call.
		_rect.set(_sprite.getX(), _sprite.getY(), _sprite.getX() + _sprite.getWidth(), _sprite.getY() + _sprite.getHeight());
		return _rect;
	}
}
