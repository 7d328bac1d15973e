/* Stand-in for the Rokon engine's texture: a bitmap and its place in an atlas. */
package com.telrora.Rokon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Asset paths decode through the engine's activity, so a Rokon must exist first; a missing asset
 * throws RuntimeException, and the size is the bitmap's.
 */
public class Texture {

	private Bitmap _bitmap;
	private TextureAtlas _atlas;
	private int _atlasX, _atlasY;
	private TextureBuffer _buffer = new TextureBuffer(this);

	public Texture(String assetPath) {
		this(decode(assetPath));
	}

	public Texture(Bitmap bitmap) {
		_bitmap = bitmap;
	}

	private static Bitmap decode(String assetPath) {
		try {
			InputStream in = Rokon.getRokon().getActivity().getAssets().open(assetPath);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("no asset " + assetPath, e);
		}
	}

	public int getWidth() {
		return _bitmap.getWidth();
	}

	public int getHeight() {
		return _bitmap.getHeight();
	}

	public int getAtlasX() {
		return _atlasX;
	}

	public int getAtlasY() {
		return _atlasY;
	}

	TextureAtlas getAtlas() {
		return _atlas;
	}

	void place(TextureAtlas atlas, int x, int y) {
		_atlas = atlas;
		_atlasX = x;
		_atlasY = y;
	}

	public TextureBuffer getBuffer() {
		return _buffer;
	}

	/** Binds the texture's atlas; a texture in no atlas binds none. */
	public void select(GL10 gl) {
		int index = _atlas == null ? 0 : _atlas.getTextureIndex();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, index);
		TextureManager.setCurrentTexture(index);
	}
}
