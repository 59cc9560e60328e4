/*
 * Builds GamePlay for tests the way the car picker starts it, then lets the test drive time
 * forward. load stores the sound preference and makes the Intent, and load(Intent) sets up the
 * host, resets Car's static flags and builds the activity. start also lets the countdown end, and
 * run and runUntil step the main looper while the game's threads run in real time.
 */
package com.calraro.f1racing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/** Test helper: loads GamePlay as the car picker starts it, in a phone's order. */
class Race {

	static GamePlay load(int car, boolean sound) {
		Context app = RuntimeEnvironment.getApplication();
		// Uses commit, not apply, so the preference is written before GamePlay reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sound", sound).commit();
		return load(new Intent(app, GamePlay.class).putExtra("playercarindex", car));
	}

	/** Builds GamePlay from the car picker's Intent, with the host's media info and tilt sensor. */
	static GamePlay load(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		// Gives every MediaPlayer source a 200 ms duration, which the host cannot read from the
		// raw files.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		// These Car flags are static and outlive an activity, so a pedal held in one test would
		// carry into the next.
		Car.accelerate = false;
		Car.brake = false;
		Car.playerOnBoundary = false;
		PausedExecutorService executor = new PausedExecutorService();
		// AsyncTasks queue on this paused executor, and runAll then runs them at once, so loading
		// is done when setup returns.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		GamePlay game = Robolectric.buildActivity(GamePlay.class, intent).setup().get();
		executor.runAll();
		ShadowLooper.idleMainLooper();
		return game;
	}

	/** Loads the race and lets only the countdown's last tick pass. */
	static GamePlay start(int car, boolean sound) {
		GamePlay game = load(car, sound);
		// Jumping the counter to 4 skips the countdown's early ticks, so only the last one
		// remains.
		game.counter = 4;
		runUntil(() -> game.startRace, 5000);
		return game;
	}

	/** Steps the main looper while the game's own threads run in real time. */
	static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			sleep(50);
			// Each 50 ms of real time lets up to 200 ms of posted main-looper work run, so UI
			// updates from the game threads keep up.
			ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	static boolean runUntil(java.util.function.BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		// Checks the condition before each 50 ms step and once more at the end, so a condition met
		// on the last step still counts.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			run(50);
		}
		return done.getAsBoolean();
	}

	static void touch(View button, int action) {
		// Sends a single event at (1, 1) with the given action, so a DOWN holds a button until a
		// matching UP.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
