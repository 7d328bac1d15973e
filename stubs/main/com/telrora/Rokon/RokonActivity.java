/* Stand-in for the Rokon engine's activity: makes the engine and its surface, and holds the hooks
 * that the game overrides. */
package com.telrora.Rokon;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.telrora.Rokon.OpenGL.RokonSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Android's onCreate runs the no-argument onCreate hook; createEngine requests its window feature
 * before setContentView, as Android requires, and the remaining hooks do nothing.
 */
public class RokonActivity extends Activity {

	public Rokon rokon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreate();
	}

	public void createEngine(String loadingScreen, int width, int height, boolean landscape) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		rokon = new Rokon(this, loadingScreen, width, height);
		setContentView(new RokonSurfaceView(this));
	}

	public void onCreate() {
	}

	public void onLoad() {
	}

	public void onLoadComplete() {
	}

	public void onGameLoop() {
	}

	public void onBeforeDraw(GL10 gl) {
	}

	public void onTouch(int x, int y, boolean hotspot) {
	}

	public void onTouchDown(int x, int y, boolean hotspot) {
	}

	public void onTouchUp(int x, int y, boolean hotspot) {
	}
}
