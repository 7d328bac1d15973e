/* Stand-in for the Rokon engine's audio: it makes sound files, which play to the log. */
package com.telrora.Rokon;

public class RokonAudio {

	private float _masterVolume = 1;

	public SoundFile createSoundFile(String path) {
		return new SoundFile(path);
	}

	public float getMasterVolume() {
		return _masterVolume;
	}

	public void removeAllSoundFiles() {
	}

	public void destroy() {
		Debug.print("audio released");
	}
}
