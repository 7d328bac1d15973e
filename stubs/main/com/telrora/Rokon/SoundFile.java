/* Stand-in for the Rokon engine's sound: playing it writes its name to the log, the stand-in's
 * speaker. */
package com.telrora.Rokon;

public class SoundFile {

	private String _path;

	public SoundFile(String path) {
		_path = path;
	}

	public void play() {
		Debug.print("play " + _path);
	}
}
