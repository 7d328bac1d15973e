/* Stand-in for the Rokon engine's texture atlas: textures placed in one GL texture. */
package com.telrora.Rokon;

public class TextureAtlas {

	private int _width, _height;
	private int _textureIndex;

	public TextureAtlas(int width, int height) {
		_width = width;
		_height = height;
	}

	public void insert(Texture texture, int x, int y) {
		texture.place(this, x, y);
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public int getTextureIndex() {
		return _textureIndex;
	}

	void setTextureIndex(int index) {
		_textureIndex = index;
	}
}
