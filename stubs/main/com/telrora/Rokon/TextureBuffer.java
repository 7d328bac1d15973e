/* Stand-in for the Rokon engine's texture buffer: a texture's coordinates in its atlas. */
package com.telrora.Rokon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureBuffer {

	private Texture _texture;
	private float _left, _top, _right, _bottom;
	private FloatBuffer _buffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

	public TextureBuffer(Texture texture) {
		_texture = texture;
	}

	public Texture getTexture() {
		return _texture;
	}

	/** Insets the coordinates by the given texels on each side. */
	public void clip(float left, float top, float right, float bottom) {
		_left += left;
		_top += top;
		_right += right;
		_bottom += bottom;
	}

	/** The corners for GL_TRIANGLE_STRIP, as fractions of the atlas (or of the texture alone). */
	public FloatBuffer getBuffer() {
		TextureAtlas atlas = _texture.getAtlas();
		float width = atlas == null ? _texture.getWidth() : atlas.getWidth();
		float height = atlas == null ? _texture.getHeight() : atlas.getHeight();
		float left = (_texture.getAtlasX() + _left) / width;
		float top = (_texture.getAtlasY() + _top) / height;
		float right = (_texture.getAtlasX() + _texture.getWidth() - _right) / width;
		float bottom = (_texture.getAtlasY() + _texture.getHeight() - _bottom) / height;
		_buffer.clear();
		_buffer.put(new float[] { left, top, right, top, left, bottom, right, bottom });
		_buffer.position(0);
		return _buffer;
	}
}
