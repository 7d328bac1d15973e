/* Stand-in for the Rokon engine's audio: it makes sound files, which play to the log. */
package com.telrora.Rokon;

import java.util.ArrayList;

public class RokonAudio {

	private ArrayList<SoundFile> _soundFiles = new ArrayList<SoundFile>();
	private float _masterVolume = 1;

	public SoundFile createSoundFile(String path) {
		SoundFile soundFile = new SoundFile(path);
		_soundFiles.add(soundFile);
		return soundFile;
	}

	public float getMasterVolume() {
		return _masterVolume;
	}

	public void removeAllSoundFiles() {
		_soundFiles.clear();
	}

	public void destroy() {
		Debug.print("audio released");
	}
}
