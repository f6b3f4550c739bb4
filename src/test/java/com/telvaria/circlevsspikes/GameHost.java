package com.telvaria.circlevsspikes;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

/**
 * The phone's part of running the game under Robolectric: builds AndroidApp (onCreate, onStart,
 * onResume), plays the GL thread (onSurfaceChanged at 1080 x 1920, then onDrawFrame at 60 frames a
 * second of game time), hands taps and the back key to the GL view, and reports each change of
 * screen with the texts that its labels show. There is no GPU here: GL calls go to a stand-in.
 */
public final class GameHost {
	public static final int WIDTH = 1080, HEIGHT = 1920;
	private static final float FRAME = 1f / 60f;

	public final ActivityController<AndroidApp> controller;
	public final AndroidApp app;
	public final AndroidGraphics graphics;
	private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> defaultValue(m.getReturnType()));
	private final List<String> log = new ArrayList<>();
	private Screen shown;
	public float time;

	public GameHost() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		controller = Robolectric.buildActivity(AndroidApp.class).setup();
		app = controller.get();
		graphics = (AndroidGraphics) app.getGraphics();
		Gdx.gl = Gdx.gl20 = gl20();
		graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
	}

	/** Plays one frame of 1/60 s; real time goes on too, a few ms a frame, for the loader threads. */
	public void frame() {
		try {
			Thread.sleep(5);
			Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			last.setAccessible(true);
			last.setLong(graphics, System.nanoTime() - (long) (FRAME * 1e9));
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		graphics.onDrawFrame(gl10);
		time += FRAME;
		Screen now = screen();
		if (now != shown) {
			shown = now;
			String line = String.format("%6.2f s  %s  %s", time, now == null ? "-" : now.getClass().getName(), labels());
			log.add(line);
			System.out.println(line);
		}
	}

	/** Plays frames for the given seconds of game time. */
	public void run(float seconds) {
		for (float end = time + seconds; time < end - FRAME / 2; ) frame();
	}

	/** A tap at x, y in screen pixels (from the top left), handled in the next frames. */
	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
		touch(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	/** The phone's back key. */
	public void back() {
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	private void touch(MotionEvent e) {
		graphics.getView().dispatchTouchEvent(e);
		e.recycle();
	}

	/** The screen that the game shows now. */
	public Screen screen() {
		try {
			Field f = app.game.getClass().getDeclaredField("currentScreen");
			f.setAccessible(true);
			return (Screen) f.get(app.game);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the visible labels on the overlay, in drawing order. */
	public List<String> labels() {
		List<String> out = new ArrayList<>();
		collect(app.game.overlay.getRoot(), out);
		return out;
	}

	private static void collect(Actor actor, List<String> out) {
		if (!actor.isVisible()) return;
		if (actor instanceof Label) {
			out.add(((Label) actor).getText().toString());
		} else if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) collect(child, out);
		}
	}

	/** What has been reported so far, one line a screen. */
	public List<String> log() {
		return log;
	}

	/** A GL20 for a machine without a GPU: fresh ids, shaders that compile and link. */
	private static GL20 gl20() {
		AtomicInteger ids = new AtomicInteger(1);
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (p, m, a) -> {
			String name = m.getName();
			if (name.equals("glCreateShader") || name.equals("glCreateProgram") || name.startsWith("glGen") && m.getReturnType() == int.class) {
				return ids.getAndIncrement();
			}
			if (name.startsWith("glGen") && a.length > 1 && a[1] instanceof IntBuffer) {
				IntBuffer b = (IntBuffer) a[1];
				for (int i = 0; i < (Integer) a[0]; i++) b.put(b.position() + i, ids.getAndIncrement());
				return null;
			}
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = (Integer) a[1];
				((IntBuffer) a[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}
			if (name.equals("glGetIntegerv")) {
				((IntBuffer) a[1]).put(0, 4096);
				return null;
			}
			if (m.getReturnType() == String.class) return "";
			return defaultValue(m.getReturnType());
		});
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		return null;
	}

	/** A swipe from x0 to x1 at height y in six moves, handled in the next frames. */
	public void swipe(float x0, float x1, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		frame();
		for (int i = 1; i <= 6; i++) {
			touch(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 6, y, 0));
			frame();
		}
		touch(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
		frame();
	}

	/** A new host run past the loading screen, with the main menu's privacy dialog accepted. */
	public static GameHost atMainMenu() {
		GameHost host = new GameHost();
		host.run(2f);
		host.tap("Accept");
		return host;
	}

	/** The first visible label, in drawing order, that shows the given text, or null. */
	public Label label(String text) {
		return find(app.game.overlay.getRoot(), text);
	}

	/** A tap on the middle of the visible label that shows the given text (the first one found). */
	public void tap(String text) {
		Label label = label(text);
		if (label == null) throw new AssertionError("no label '" + text + "' in " + labels());
		Vector2 p = app.game.overlay.stageToScreenCoordinates(label.localToStageCoordinates(new Vector2(label.getWidth() / 2, label.getHeight() / 2)));
		tap(p.x, p.y);
	}

	private static Label find(Actor actor, String text) {
		if (!actor.isVisible()) return null;
		if (actor instanceof Label) return text.equals(((Label) actor).getText().toString()) ? (Label) actor : null;
		if (!(actor instanceof Group)) return null;
		for (Actor child : ((Group) actor).getChildren()) {
			Label found = find(child, text);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * From the start, opens the level whose button sits at x, y on the level list and taps past its
	 * level start: privacy Accept, the main menu's start, the level, Accept again, tap to start.
	 */
	public void startLevel(float x, float y) {
		while (!(screen() instanceof com.telvaria.circlevsspikes.mainmenu.MainMenuScreen) && time < 10) frame();
		run(0.5f);
		tap(539, 1049);
		run(0.5f);
		tap(608, 932);
		run(1f);
		tap(x, y);
		run(1f);
		tapToStart();
	}

	/** On the level start: privacy Accept (it shows again there), then tap to start. */
	public void tapToStart() {
		tap(539, 1049);
		run(0.5f);
		tap(540, 1200);
		run(1f);
	}

	/**
	 * The app goes to the background (onPause) and comes back (onResume). onPause hands the
	 * listener's pause to the GL view's own thread and waits for it, as on a phone.
	 */
	public void background() {
		controller.pause();
		controller.resume();
		frame();
	}
}
