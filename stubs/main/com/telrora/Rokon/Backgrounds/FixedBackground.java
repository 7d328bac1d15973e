/* Stand-in for the Rokon engine's fixed background: one texture over the whole screen. */
package com.telrora.Rokon.Backgrounds;

import com.telrora.Rokon.Texture;
import com.telrora.Rokon.TextureBuffer;

import javax.microedition.khronos.opengles.GL10;

public class FixedBackground {

	protected TextureBuffer _buffer;

	public FixedBackground(Texture texture) {
		_buffer = texture.getBuffer();
	}

	public void drawFrame(GL10 gl) {
		_buffer.getTexture().select(gl);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _buffer.getBuffer());
	}
}
