/* Stand-in for the Rokon engine's texture manager: gives atlases their GL texture index. */
package com.telrora.Rokon;

public class TextureManager {

	private static int _lastIndex;

	public static void load(TextureAtlas atlas) {
		atlas.setTextureIndex(++_lastIndex);
	}

	/** What is bound is the renderer's. */
	public static void setCurrentTexture(int index) {
	}
}
