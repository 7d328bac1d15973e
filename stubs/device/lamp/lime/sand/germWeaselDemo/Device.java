/* Device stand-in: plays the phone's part for the game under Robolectric, and no more. It starts
 * MainThing on a 480x320 landscape screen, hands the surface's renderer a frame for each 16 ms of
 * Robolectric's clock on the surface's own GL thread (with a GL that does nothing), delivers
 * touches through the surface view and keys through the activity, starts the Help activity that
 * the game starts over the game and prints what it shows, and prints an intent for another app. While
 * Help shows, the game is paused and stopped, touches reach nothing and keys go to Help; when Back
 * finishes Help, the game is restarted and resumed. main() reads one
 * command a line from standard input:
 *   tap X Y | drag X1 Y1 X2 Y2 | wait MS | key BACK|VOLUME_UP|VOLUME_DOWN | home | return */
package lamp.lime.sand.germWeaselDemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrora.Rokon.OpenGL.RokonSurfaceView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class Device {

	public static final int FRAME = 16;

	public final ActivityController<MainThing> controller;
	public final MainThing game;
	/** What the game started, oldest first, and the Help activity it opened last. */
	public final List<Intent> started = new ArrayList<Intent>();
	public ActivityHelp help;
	private ActivityController<ActivityHelp> _helpController;

	private final GLSurfaceView _surface;
	private final GLSurfaceView.Renderer _renderer;
	private final GL10 _gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11Ext.class },
			(proxy, method, args) -> method.getReturnType() == int.class ? 0
					: method.getReturnType() == boolean.class ? false : null);
	private Throwable _failure;
	private AudioManager _audio;

	/** Starts the game and runs its first frame, which loads it. */
	public Device() throws Exception {
		ShadowLog.stream = System.out;
		// A phone has been on a while before the game starts, with its music volume at half.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		_audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		_audio.setStreamVolume(AudioManager.STREAM_MUSIC, _audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		controller = Robolectric.buildActivity(MainThing.class).setup();
		game = controller.get();
		_surface = (RokonSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		Field renderer = RokonSurfaceView.class.getDeclaredField("renderer");
		renderer.setAccessible(true);
		_renderer = (GLSurfaceView.Renderer) renderer.get(_surface);
		onGlThread(() -> {
			_renderer.onSurfaceCreated(_gl, null);
			_renderer.onSurfaceChanged(_gl, 480, 320);
		});
		play(FRAME);
	}

	/** Runs the task on the surface's GL thread and waits for it; a failure there fails here. */
	private void onGlThread(Runnable task) {
		CountDownLatch done = new CountDownLatch(1);
		_surface.queueEvent(() -> {
			// A touch that the surface view queued and that fails ends the GL thread: it fails here.
			Thread.currentThread().setUncaughtExceptionHandler((thread, failure) -> _failure = failure);
			try {
				task.run();
			} catch (Throwable t) {
				_failure = t;
			} finally {
				done.countDown();
			}
		});
		try {
			for (int waited = 0; !done.await(10, TimeUnit.MILLISECONDS) && _failure == null; waited += 10)
				if (waited > 20000)
					throw new AssertionError("the GL thread does not answer");
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (_failure != null)
			throw new AssertionError("failed on the GL thread", _failure);
		collectStarted();
	}

	/** Milliseconds of play: a frame each 16 ms of Robolectric's clock. */
	public void play(long ms) {
		for (long t = 0; t < ms; t += FRAME) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
			onGlThread(() -> _renderer.onDrawFrame(_gl));
		}
	}

	private boolean helpShows() {
		return help != null && !help.isFinishing();
	}

	private void touch(int action, int x, int y) {
		if (helpShows())
			return;
		long now = SystemClock.uptimeMillis();
		_surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		onGlThread(() -> {});
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** BACK, VOLUME_UP or VOLUME_DOWN. */
	public void key(String name) {
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		Activity front = helpShows() ? help : game;
		front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		if (front == help && help.isFinishing()) {
			_helpController.pause();
			comeBack();
			_helpController.stop().destroy();
		}
		if (name.startsWith("VOLUME"))
			System.out.println("music volume: " + _audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		collectStarted();
	}

	/** Leaves the game, as the home button does. */
	public void home() {
		controller.pause().stop();
	}

	/** Comes back to the game: restart (which starts it) and resume. */
	public void comeBack() {
		controller.restart().resume();
	}

	private void collectStarted() {
		for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null;) {
			started.add(intent);
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ActivityHelp.class.getName())) {
				controller.pause();
				_helpController = Robolectric.buildActivity(ActivityHelp.class, intent).setup();
				help = _helpController.get();
				System.out.println("ActivityHelp shows: " + ((TextView) help.findViewById(R.id.TextView01)).getText());
				controller.stop();
			} else {
				System.out.println("intent for another app: " + intent.getAction() + " " + intent.getDataString());
			}
		}
	}

	public void command(String line) {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "tap":
			tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
			break;
		case "drag":
			drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			break;
		case "wait":
			play(Long.parseLong(w[1]));
			break;
		case "key":
			key(w[1]);
			break;
		case "home":
			home();
			break;
		case "return":
			comeBack();
			break;
		case "":
			break;
		default:
			System.out.println("unknown command: " + line);
		}
	}

	/** Hosts the run in Robolectric. */
	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			Device device = new Device();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; !device.game.isFinishing() && (line = in.readLine()) != null;) {
				System.out.println("> " + line);
				device.command(line);
			}
			if (device.game.isFinishing())
				System.out.println("the game has finished");
		}
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Run.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
