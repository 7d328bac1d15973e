/* Stand-in for the Rokon 2D engine, which no registry serves: it keeps the books that the game's
 * jobs rest on (loading, frames and time, the scene, menus, touches) and draws no pixels. */
package com.telrora.Rokon;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.telrora.Rokon.Backgrounds.FixedBackground;
import com.telrora.Rokon.Menu.Menu;
import com.telrora.Rokon.Menu.MenuObject;
import com.telrora.Rokon.Menu.Objects.MenuToggle;

import javax.microedition.khronos.opengles.GL10;

public class Rokon {

	/** The time at the start of the current frame. */
	public static long time;
	/** The surface's size in pixels, set by the renderer. */
	public static int screenWidth, screenHeight;

	private static Rokon rokon;

	public boolean useDrawTextureExtension = false;

	private RokonActivity _activity;
	private int _width, _height;
	private Texture _loadingScreen;
	private Layer[] _layers = { new Layer(), new Layer(), new Layer() };
	private FixedBackground _background;
	private Menu _menu;
	private boolean _loaded, _frozen;

	public Rokon(RokonActivity activity, String loadingScreen, int width, int height) {
		rokon = this;
		_activity = activity;
		_width = width;
		_height = height;
		_loadingScreen = new Texture(loadingScreen);
	}

	public static Rokon getRokon() {
		return rokon;
	}

	public static long getTime() {
		return SystemClock.uptimeMillis();
	}

	public RokonActivity getActivity() {
		return _activity;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public void freeze() {
		_frozen = true;
	}

	public void unfreeze() {
		_frozen = false;
	}

	/** Nothing here pauses, so there is nothing to undo. */
	public void unpause() {
	}

	/** One frame: the first loads the game, each later one runs the game loop and draws. */
	public void onDrawFrame(GL10 gl) {
		if (_frozen)
			return;
		time = SystemClock.uptimeMillis();
		if (!_loaded) {
			_loadingScreen.select(gl);
			_loaded = true;
			_activity.onLoad();
			_activity.onLoadComplete();
			return;
		}
		_activity.onGameLoop();
		_activity.onBeforeDraw(gl);
		if (_menu != null) {
			_menu.drawFrame(gl);
			return;
		}
		if (_background != null)
			_background.drawFrame(gl);
		for (Layer layer : _layers)
			layer.drawFrame(gl);
	}

	public void setBackground(FixedBackground background) {
		_background = background;
	}

	public Layer getLayer(int layer) {
		return _layers[layer];
	}

	public void addSprite(Sprite sprite) {
		addSprite(sprite, 0);
	}

	public void addSprite(Sprite sprite, int layer) {
		_layers[layer].addSprite(sprite);
	}

	public void removeSprite(Sprite sprite) {
		for (Layer layer : _layers)
			layer.removeSprite(sprite);
	}

	public void addEmitter(Emitter emitter, int layer) {
		_layers[layer].addEmitter(emitter);
	}

	public void clearScene(boolean all) {
		for (Layer layer : _layers)
			layer.clear();
	}

	/** The shown menu is the stand-in's screen, so its name goes to the log. */
	public void showMenu(Menu menu) {
		_menu = menu;
		Debug.print("showMenu " + menu.getClass().getSimpleName());
		menu.onShow();
	}

	public void removeMenu() {
		_menu = null;
	}

	public void onTouchEvent(MotionEvent event) {
		int x = (int) (event.getX() * _width / screenWidth);
		int y = (int) (event.getY() * _height / screenHeight);
		if (_menu != null) {
			MenuObject object = _menu.getObjectAt(x, y);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				_menu.onMenuObjectTouchDown(object);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (object instanceof MenuToggle)
					((MenuToggle) object).setState(!((MenuToggle) object).getState());
				_menu.onMenuObjectTouchUp(object);
			}
			return;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_activity.onTouchDown(x, y, false);
			break;
		case MotionEvent.ACTION_MOVE:
			_activity.onTouch(x, y, false);
			break;
		case MotionEvent.ACTION_UP:
			_activity.onTouchUp(x, y, false);
			break;
		}
	}
}
