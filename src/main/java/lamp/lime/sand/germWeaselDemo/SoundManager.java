/*
 * Loads nine sound clips through the Rokon audio wrapper and plays them by integer id, turning
 * sound off when the device ringer is silent or set to vibrate. playSound limits how many clips
 * can start close together. DEFEAT and BOT_NO always play. Every other id needs one of four
 * timestamp slots that has been free for more than TIME_DELAY. Call destroy to release the clips.
 */
package lamp.lime.sand.germWeaselDemo;

import android.content.Context;
import android.media.AudioManager;

import com.telrora.Rokon.Debug;
import com.telrora.Rokon.Rokon;
import com.telrora.Rokon.RokonAudio;
import com.telrora.Rokon.SoundFile;

public class SoundManager {
	
	public static final int DEFEAT = 0;
	public static final int GERM_SPAWN = 1;
	public static final int GERM_DEATH = 2;
	public static final int BOT_SLOW = 3;
	public static final int BOT_CONFUSE = 4;
	public static final int BOT_COLLIDE = 5;
	public static final int BOT_SPAWN = 6;
	public static final int BOT_NO = 7;
	public static final int BUY = 8;
	
	/**
	 * Minimum gap, in Rokon.getTime units, before a timestamp slot can be reused.
	 */
	private static final int TIME_DELAY = 1000;
			
	private RokonAudio audioManager;
	private SoundFile germSpawn2, germDeath, botSpawn, botNo, botCollide, defeat, botSlowDown, botConfuse, buy;
	private long now;
	/**
	 * Start times of the four slots. They begin at 0, so all four are free on the first calls.
	 */
	private long sound1, sound2, sound3, sound4;
	public boolean playSounds =  false;
	private AudioManager manager;
	
	public SoundManager (boolean sounds, Context context) {
		
		playSounds = sounds;
		
		this.audioManager = new RokonAudio();
		this.germSpawn2 = audioManager.createSoundFile("audio/germspawn2.mp3");
		this.germDeath = audioManager.createSoundFile("audio/germdeath.mp3");
		this.botSpawn = audioManager.createSoundFile("audio/botspawn.mp3");
		this.botNo = audioManager.createSoundFile("audio/botno.mp3");
		this.botCollide = audioManager.createSoundFile("audio/botcollide.mp3");
		this.defeat = audioManager.createSoundFile("audio/defeat.mp3");
		this.botSlowDown = audioManager.createSoundFile("audio/stun.mp3");
		this.botConfuse = audioManager.createSoundFile("audio/power.mp3");
		this.buy = audioManager.createSoundFile("audio/buysomething.mp3");
		
		manager = (AudioManager) 
        context.getSystemService(Context.AUDIO_SERVICE);
		
		// The ringer is checked only once, here, and overrides the sounds argument. A later ringer
		// change has no effect unless playSounds is set again.
		if(manager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || manager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
			playSounds = false;
		
		
	}
	
	public void playSound(int sound) {
		if (playSounds) {
			now = Rokon.getTime();
			// DEFEAT and BOT_NO skip the slots entirely, so they are never dropped.
			if (sound == SoundManager.DEFEAT || sound == SoundManager.BOT_NO)
				play(sound);
			else if (now - sound1 > TIME_DELAY) {
				play(sound);
				sound1 = now;
			} else if (now - sound2 > TIME_DELAY) {
				play(sound);
				sound2 = now;
			} else if (now - sound3 > TIME_DELAY) {
				play(sound);
				sound3 = now;
			} else if (now - sound4 > TIME_DELAY) {
				play(sound);
				sound4 = now;
			}
		}
	}
	
	public void volumeUp() {
		// Logs the Rokon master volume but changes the system music stream. Flags 0 means no
		// volume UI is shown.
		Debug.print("vol up:  " + String.valueOf(audioManager.getMasterVolume()));
		manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE, 0);
	}
	
	public void volumeDown() {
		Debug.print("vol down:  " + String.valueOf(audioManager.getMasterVolume()));
		manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER, 0);
	}
	
	public void destroy() {
		this.audioManager.removeAllSoundFiles();
		this.audioManager.destroy();
	}
	
	/**
	 * Ids with no matching case fall to default and play nothing.
	 */
	private void play(int sound) {
		switch (sound) {
		case BUY:
			this.buy.play();
			break;
		case BOT_NO:
			this.botNo.play();
			break;
		case BOT_SPAWN:
			this.botSpawn.play();
			break;
		case BOT_COLLIDE:
			this.botCollide.play();
			break;
		case BOT_CONFUSE:
			this.botConfuse.play();
			break;
		case BOT_SLOW:
			this.botSlowDown.play();
			break;
		case GERM_DEATH:
			this.germDeath.play();
			break;
		case GERM_SPAWN:
			this.germSpawn2.play();
			break;
		case DEFEAT:
			this.defeat.play();
			break;
		default:
			break;
		}
	}
}
