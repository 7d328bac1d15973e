/*
 * Keeps a 13-column by 10-row grid of germ slots in a 130-entry array, where slot = col + row*13,
 * and runs the germs' life cycle. setup seeds a level's starting germs. update spawns more on a
 * timer and merges matching 2x2 blocks into big germs. damageGerm removes killed germs, grants
 * upgrades and adds score. The spawned counter tracks filled slots and feeds both the spawn timer
 * and getPecentage. Many methods share scratch fields (row, col, position, _x, roll), so each call
 * overwrites what another left there.
 */
package lamp.lime.sand.germWeaselDemo;

import com.telrora.Rokon.ParticleModifiers.AccelerateParticle;
import com.telrora.Rokon.ParticleModifiers.ExpireParticle;
import com.telrora.Rokon.ParticleModifiers.ParticleDimensions;
import com.telrora.Rokon.Rokon;

import java.util.Random;

public class Infection {
	public static final int MAX_COLUMN = 13;
	/**
	 * Milliseconds between spawns; the constructor sets it from the level, and survival kills
	 * lower it in damageGerm.
	 */
	public double GESTATION_TIME = 4500;//Default, replaced by the level's spawn rate
	public int maxGerms = 130;
	public int _x;
	private int row, col;
	/**
	 * Scratch values for getClostestGerm and getGerm(x, y), overwritten on every call.
	 */
	int column, rows, position;
	private long _time;
	private double dx, dy,roll;
	/**
	 * Sized from maxGerms as it is at construction; a big germ's single object sits in all four of
	 * its slots.
	 */
	private Germ[] _germs = new Germ[maxGerms];
	/**
	 * Counts filled slots, so a merged big germ counts as four; setup sets it, and createGerm and
	 * damageGerm adjust it.
	 */
	public int spawned = 0;
	double lastDist = 999, dist = 0;
	/**
	 * About 0.769 percent per slot, so 130 filled slots read as 100.
	 */
	double percentPerGerm = 100f/maxGerms;
	public int score;
	
	
	/**
	 * Up to four explosion emitters, reused by spawnExplosion once they stop spawning.
	 */
	TimedEmitter[] smallEffects = new TimedEmitter[4];
	TimedEmitter _explosionEmitter;
	
	private MainThing _host;
	
	Random random = new Random(Rokon.getTime());
	
	private int _germType;
	
	/**
	 * _host is set before setup because setup builds germs with it; isSurvivalMode is only read
	 * later, by update and damageGerm.
	 */
	public Infection(MainThing host,Level level) {
		_host =host;
		_germType = level.getGermType();
		GESTATION_TIME = level.getSpawnRate();
		setup(level.id);
		isSurvivalMode = level.id == Level.SURVIVAL_LEVEL;
	}
	
	/**
	 * Calls spawnGerm while the shared _x is below 12; a spawn that finds no free slot adds
	 * nothing.
	 */
	public void blockSpawn() {
		_x = 0;
		while (_x < 12) {
			spawnGerm();
			_x++;
		}
	}
	
	/**
	 * Removes every germ and nulls its slot without touching spawned.
	 */
	public void clean(){
		
		for (int i =0; i<maxGerms;i++){
			if (_germs[i] != null){
				_germs[i].remove();
				_germs[i] = null;
			}
		}
	}
	
	/**
	 * Same emptying as clean but counts with _x; setup relies on it and then resets spawned
	 * itself.
	 */
	public void clear() {
		_x = 0;
		while (_x < maxGerms) {
			if (_germs[_x] != null) {
				_germs[_x].remove();
				_germs[_x] = null;
			}
			_x++;
		}
	}

	private void createGerm(int position) {
		createGerm(position,getGermType());
	}
	
	/**
	 * Adds a small germ, plays the spawn sound and counts one more filled slot.
	 */
	private void createGerm(int position,int type) {
		_germs[position] = new Germ(position, _host, Germ.SMALL, type);
		_host.soundManager.playSound(SoundManager.GERM_SPAWN);
		spawned++;
	}

	/**
	 * Returns true when the slot is empty, the germ is already dead, or this hit killed it; false
	 * only if the germ survives.
	 */
	public boolean damageGerm(int germPos, float amount) {
		if (_germs[germPos] == null) return true;
		if (!_germs[germPos].isAlive()) return true;
		
		if (_germs[germPos].takeDamage(amount)) {
			
			switch (_germs[germPos].type) {
			case Germ.UPGRADE_ARMOUR:
				_host.upgrades.lightArmourLevel++;
				break;
			case Germ.UPGRADE_ATTACK:
				_host.upgrades.lightAttackLevel++;
				break;
			case Germ.UPGRADE_SPEED:
				_host.upgrades.lightSpeedLevel++;
				break;
			// Each bot-count kill raises botBonus; while it stays below 7 the bots array grows to
			// botBonus+3 (bonus 1 gives 4 slots), old bots are copied over and one more bot
			// becomes available.
			case Germ.UPGRADE_COUNT:
				_host.upgrades.botBonus++;
				if (_host.upgrades.botBonus < 7){
					Bot[] newBots = new Bot[_host.upgrades.botBonus+3];
					for (_x =0;_x<_host.bots.length;_x++){
						newBots[_x] = _host.bots[_x];
					}
					_host._availableBots++;
					_host.bots = newBots;
				}
				break;
			default:
				spawnExplosion(germPos);
				// Survival speeds up with each kill. From 2450 ms, six kills reach 2000, then
				// steps of 40 reach 1550, then 15 down to 1250, then 2 per kill.
				if (isSurvivalMode){
					if (GESTATION_TIME > 2000)
						GESTATION_TIME -= 75;
					else if (GESTATION_TIME > 1550)
						GESTATION_TIME -= 40;
					else if (GESTATION_TIME > 1250)
						GESTATION_TIME -= 15;
					else
						GESTATION_TIME -= 2;
				}
				break;
			}
			_germs[germPos].remove();
			score+=_germs[germPos].scoreValue;
			// A big germ may be hit on any of its slots; clearing runs from its first one.
			germPos = _germs[germPos].firstPosition;
			
			// a big germ fills a 2x2 block of slots
			switch (_germs[germPos].size) {
			// Clears the other three slots while the first still holds the germ, so spawned drops
			// by four in all.
			case Germ.MEDIUM:
				_germs[_germs[germPos].firstPosition + 1] = null;
				_germs[_germs[germPos].firstPosition + MAX_COLUMN] = null;
				_germs[_germs[germPos].firstPosition + MAX_COLUMN + 1] = null;
				spawned-=3;
				break;
			}
			// The first slot is nulled last because the lines above find the others through it.
			_germs[_germs[germPos].firstPosition] = null;
			spawned--;
			
			_host.soundManager.playSound(SoundManager.GERM_DEATH);
		
			return true;
		}
		return false;
	}
	
	public boolean damageGerm(int germPos, int amount) {
		return damageGerm(germPos,(float)amount);
	}

	/**
	 * Returns false for an empty slot or a small germ without three matches; true if it merged or
	 * the germ is already big.
	 */
	private boolean germSurrounded(int pos) {
		if (_germs[pos] == null)
			return false;
		row = pos / MAX_COLUMN;
		col = pos - (row * MAX_COLUMN);
		// A slot in the right column or the bottom row cannot be the top-left corner of a 2x2
		// block.
		if (col == MAX_COLUMN - 1 || row == 9) {
			return false;
		}
		// four matching small germs in a 2x2 block merge into one big germ
		if (_germs[pos].size == Germ.SMALL) {
			if (_germs[pos + 1] == null
					|| _germs[pos + 1].size != _germs[pos].size
					|| _germs[pos + 1].type != _germs[pos].type) {
				return false;
			}
			if (_germs[pos + MAX_COLUMN] == null
					|| _germs[pos + MAX_COLUMN].size != _germs[pos].size
					|| _germs[pos + MAX_COLUMN].type != _germs[pos].type) {
				return false;
			}
			if (_germs[pos + MAX_COLUMN + 1] == null
					|| _germs[pos + MAX_COLUMN + 1].size != _germs[pos].size
					|| _germs[pos + MAX_COLUMN + 1].type != _germs[pos].type) {
				
				return false;
			}
			_germs[pos].remove();
			_germs[pos + 1].remove();
			_germs[pos + MAX_COLUMN].remove();
			_germs[pos + MAX_COLUMN + 1].remove();
			
			// The right side reads the old germ's type before the assignment replaces it. All four
			// slots then share one MEDIUM object and spawned is left unchanged.
			_germs[pos] = new Germ(pos, _host, Germ.MEDIUM,_germs[pos].type);
			_germs[pos + 1] = _germs[pos];
			_germs[pos + MAX_COLUMN] = _germs[pos];
			_germs[pos + MAX_COLUMN + 1] = _germs[pos];
		}
		return true;
	}

	public float getCentreX(int position) {
		return _germs[position].getCentreX();
	}

	public float getCentreY(int position) {
		return _germs[position].getCentreY();
	}

	/**
	 * Converts pixels to a 32-pixel cell (x=100, y=70 gives col 3, row 2, slot 29) and returns it
	 * if occupied. Otherwise it falls back to the nearest germ found below.
	 */
	public int getClostestGerm(float x, float y) {
		
		row  = (int)(y / 32f);
		col = (int)(x  / 32f);
		position = col + (row * MAX_COLUMN); 
		if (getGerm(position) != null) {
			return position;
		}
		
		//Plan B - find probably the next nearest
		col-=3; if (col <0) col = 0;
		row-=3; if (row < 0) row = 0;
		
		int potential = -1;
		lastDist = 999;
		
		column = col;
		rows = row;
		for (row =rows;row<rows+6;row++) {
			// Rows beyond the grid give slots that getGerm reports as null.
			if (row >= MAX_COLUMN+1) {
				break;
			}
			for (col=column;col<MAX_COLUMN;col++) {
				position =col + (row * MAX_COLUMN);
				if (getGerm(position) == null) continue;
				dist = getDistance(x,y,position);
				if (dist < lastDist) {
					// Only germs whose centre lies within 128 px (four cells) can be chosen; with
					// none, -1 is returned.
					if (dist < 128) {
						lastDist = dist;
						potential = position;
					}
				}
			}
		}
		return potential;
	}

	/**
	 * Distance from the point to the centre of the slot's cell, at col*32+16, row*32+16.
	 */
	private double getDistance(float x, float y, int position) {
		row = position / MAX_COLUMN;
		col = position - (row * MAX_COLUMN);
		dx = x - (col * 32 + 16f);
		dy = y - (row * 32 + 16f); 
		return Math.sqrt(dx*dx+dy*dy);
	}

	/**
	 * Tries random slots up to 25 levels deep, then scans linearly for the first empty slot;
	 * returns -1 only when all 130 are full.
	 */
	private int getFreePosition(int reccursion) {
		if (reccursion >= 25) {
			_x = 0;
			while (_x < maxGerms) {
				if (_germs[_x] == null)
					return _x;
				_x++;
			}

			return -1;

		}
		// Gives 0 to 129; for example 7*10+4 = 74.
		int position =  _host.rand.nextInt(MAX_COLUMN) * 10
				+ _host.rand.nextInt(10);
		if (_germs[position] == null) {
			return position;
		}

		// An occupied pick falls back to its left and then its right neighbour before trying
		// again.
		if (position > 0 && position < maxGerms - 1) {
			if (_germs[position - 1] == null)
				return position - 1;
			if (_germs[position + 1] == null)
				return position + 1;
			return getFreePosition(reccursion + 1);
		}
		return getFreePosition(reccursion + 1);
	}

	public Germ getGerm(int pos) {
		return pos >= 0 && pos < maxGerms ? _germs[pos] : null;
	}

	/**
	 * Pixel coordinates to slot, using the same 32-pixel cells as getClostestGerm.
	 */
	public Germ getGerm(int x, int y) {
		row = y / 32;
		col = x / 32;
		position = col + (row * MAX_COLUMN); 
		return getGerm(position);
	}

	/**
	 * Turns the level's germ type into a germ colour, rolling weighted odds for mixed levels.
	 */
	private int getGermType() {
		switch (_germType) {
		case Level.GREEN:
			return Germ.GREEN;
		case Level.RED:
			return Germ.RED;
		case Level.BLACK:
			return Germ.BLACK;
		case Level.ALL:
			// ALL odds: black 10%, blue 20%, red 20%, yellow 20%, green 30%.
			roll = random.nextDouble();
			if (roll > 0.9)
				return Germ.BLACK;
			if (roll > 0.7)
				return Germ.BLUE;
			if (roll > 0.5)
				return Germ.RED;
			if (roll > 0.3 )
				return Germ.YELLOW;
			return Germ.GREEN;
		case Level.GREEN_AND_RED:
			// Above 0.6 gives red, so 40% red and 60% green; the other two-colour cases read the
			// same way.
			return random.nextDouble() > 0.6 ? Germ.RED : Germ.GREEN;
		case Level.GREEN_AND_YELLOW:
			return random.nextDouble() > 0.5 ? Germ.YELLOW : Germ.GREEN;
		case Level.RED_AND_YELLOW:
			return random.nextDouble() > 0.55 ? Germ.RED : Germ.YELLOW;	
		case Level.RED_AND_BLUE:
			return random.nextDouble() > 0.8 ? Germ.RED : Germ.BLUE;	
		case Level.YELLOW_AND_BLUE:
			return random.nextDouble() > 0.65 ? Germ.BLUE : Germ.YELLOW;	
		case Level.GREEN_AND_RED_AND_BLACK:
			roll = random.nextDouble();
			if (roll > 0.9)
				return Germ.BLACK;
			if (roll > 0.65)
				return Germ.RED;
			return Germ.GREEN;
		case Level.GREEN_AND_YELLOW_AND_BLACK:
			roll = random.nextDouble();
			if (roll > 0.9)
				return Germ.BLACK;
			if (roll > 0.45)
				return Germ.YELLOW;
			return Germ.GREEN;
		case Level.RED_AND_YELLOW_AND_BLACK:
			roll = random.nextDouble();
			if (roll > 0.88)
				return Germ.BLACK;
			if (roll > 0.65)
				return Germ.YELLOW;
			return Germ.RED;
		case Level.RED_AND_BLUE_AND_BLACK:
			roll = random.nextDouble();
			if (roll > 0.95)
				return Germ.BLACK;
			if (roll > 0.7)
				return Germ.RED;
			return Germ.BLUE;
		case Level.YELLOW_AND_BLUE_AND_BLACK:
			roll = random.nextDouble();
			if (roll > 0.88)
				return Germ.BLACK;
			if (roll > 0.55)
				return Germ.BLUE;
			return Germ.YELLOW;
		case Level.PIG:
			return Germ.PIG;
		case Level.BIRD:
			return Germ.BIRD;
		case Level.GREEN_AND_RED_AND_YELLOW:
			roll = random.nextDouble();
			if (roll > 0.8)
				return Germ.GREEN;
			if (roll > 0.35)
				return Germ.YELLOW;
			return Germ.RED;
		case Level.GREEN_AND_RED_AND_BLUE:
			roll = random.nextDouble();
			if (roll > 0.8)
				return Germ.GREEN;
			if (roll > 0.35)
				return Germ.BLUE;
			return Germ.RED;
		case Level.GREEN_AND_BLUE:
			roll = random.nextDouble();
			if (roll > 0.6)
				return Germ.GREEN;
			return Germ.BLUE;
		case Level.GREEN_AND_YELLOW_AND_BLUE:
			roll = random.nextDouble();
			if (roll > 0.75)
				return Germ.GREEN;
			if (roll > 0.45)
				return Germ.BLUE;
			return Germ.YELLOW;
		case Level.RED_AND_YELLOW_AND_BLUE:
			roll = random.nextDouble();
			if (roll > 0.65)
				return Germ.RED;
			if (roll > 0.3)
				return Germ.BLUE;
			return Germ.YELLOW;
		}
		
		
		
		// Any unlisted level type falls back to green.
		return Germ.GREEN;
	}

	/**
	 * With 65 filled slots: 0.769 * 65 = 50.
	 */
	public int getPecentage() {
		return (int) (percentPerGerm * spawned);
	}

	/**
	 * Chooses which upgrade germ survival mode spawns.
	 */
	private int getUpgradeType() {
		// Upgrade odds: armour 28%, attack 32%, speed 30%, bot count 10%.
		roll = random.nextDouble();
		if (roll > 0.72)
		return Germ.UPGRADE_ARMOUR;
		if (roll > 0.40)
			return Germ.UPGRADE_ATTACK;
		if (roll > 0.10)
			return Germ.UPGRADE_SPEED;
		return Germ.UPGRADE_COUNT;
	}

	/**
	 * Places the level's starting germs at random empty slots directly, with no sound or
	 * createGerm.
	 */
	public void setup(int levelId) {
		clear();
		spawned =0;
		
		
		int maxSpawn = Level.getStartingGermCount(levelId);
		
		int pos;
		for (int x = 0;x<maxSpawn;x++) {
			pos = random.nextInt(maxGerms);
			if (getGerm(pos) == null) {
				_germs[pos] = new Germ(pos, _host, Germ.SMALL, getGermType());
			} else {
				// An occupied pick does not count, so the loop retries until maxSpawn distinct
				// slots are filled.
				x--;
				continue;
			}
		}
		spawned = maxSpawn;
		
	}
	
	/**
	 * Uses the first of the four emitter slots that is empty or has finished spawning; if all four
	 * are busy, no explosion is shown.
	 */
	private void spawnExplosion(int germPos) {
		
		for (_x = 0;_x<smallEffects.length;_x++){
			_explosionEmitter = smallEffects[_x];
			if (_explosionEmitter != null) {
				if (_explosionEmitter.isSpawning()) {
					continue;
				}
			}
			
			// Burst spans a 4-pixel box ending at the germ's centre, drawn on layer 2.
			_explosionEmitter = new TimedEmitter(
					_germs[germPos].getCentreX()-4f,
					_germs[germPos].getCentreY()-4f, 
					_germs[germPos].getCentreX(),
					_germs[germPos].getCentreY(),
					10f, 12f,
					_host.particleBlob, 1000,true);
		_explosionEmitter.addParticleModifier(new ParticleDimensions(14f, 16f, 14f, 16f));
		_explosionEmitter.addParticleModifier(new ExpireParticle(750, 1000));
		_explosionEmitter.addParticleModifier(new AccelerateParticle(-80f,80f, -80f, 80f));				
		_host.rokon.getLayer(2).addEmitter(_explosionEmitter);
		_explosionEmitter.startSpawning();
		smallEffects[_x] = _explosionEmitter;
		break;
		}
		
	}
	
	private void spawnGerm() {
		spawnGerm(0);
	}
	
	private void spawnGerm(int count) {
		position = getFreePosition(count);
		if (position != -1) {
			createGerm(position);
		}
	}
	
	public boolean isSurvivalMode = false;
	
	private long upgradeTimer = 0;
	
	/**
	 * Advances the spawn timer, spawns when it is due, then checks every possible block corner for
	 * a merge.
	 */
	public void update(long elapsed) {
		_time += elapsed;
		if (isSurvivalMode){
			if (_time >= GESTATION_TIME) {
				spawnGerm();
				_time = 0;
			}
			upgradeTimer+= elapsed;
			// Every 3250 ms, a 25% roll may add an upgrade germ in a free slot.
			if (upgradeTimer > 3250){
				if (Math.random() > 0.75){
					position = getFreePosition(0);
					if (position != -1) {
						createGerm(position,getUpgradeType());
					}
				}
				upgradeTimer = 0;
			}
			
		} else {
			// More germs shorten the wait: at 2500 ms with 50 germs, a spawn comes after 2400 ms.
			if (_time >= GESTATION_TIME - (spawned * 2)) {
				spawnGerm();
				_time = 0;
			}
		}
		
		
		
		// Stops before the bottom row (slot 117 on), so pos+MAX_COLUMN+1 stays inside the array.
		for (int x = 0; x < maxGerms - MAX_COLUMN; x++) {
			germSurrounded(x);
		}
	}
}
