/* Stand-in for the Rokon engine's texture manager: gives atlases their GL texture index. */
package com.telrora.Rokon;

public class TextureManager {

	private static int _lastIndex;
	private static int _currentTexture;

	public static void load(TextureAtlas atlas) {
		atlas.setTextureIndex(++_lastIndex);
	}

	public static void setCurrentTexture(int index) {
		_currentTexture = index;
	}
}
