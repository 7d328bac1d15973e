/* Stand-in for the Rokon engine's renderer: takes the surface's size and hands each frame to the
 * engine. */
package com.telrora.Rokon.OpenGL;

import android.opengl.GLSurfaceView;

import com.telrora.Rokon.Rokon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RokonRenderer implements GLSurfaceView.Renderer {

	/** The unit quad, drawn as GL_TRIANGLE_STRIP. */
	public static FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

	static {
		vertexBuffer.put(new float[] { 0, 0, 1, 0, 0, 1, 1, 1 });
		vertexBuffer.position(0);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Rokon.screenWidth = width;
		Rokon.screenHeight = height;
	}

	public void onDrawFrame(GL10 gl) {
		Rokon.getRokon().onDrawFrame(gl);
	}
}
