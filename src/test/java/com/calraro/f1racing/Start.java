package com.calraro.f1racing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game's start on this host: Robolectric launches CalraroSplash as a phone's launcher does,
 * waits as a phone does and builds each activity that the app starts from its Intent, printing
 * each screen's name and saving a screenshot of it to target/screens/: the splashes, the menu,
 * the car picker and a race with the third car. It asserts nothing and is
 * not run by the plain test command: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = show(Robolectric.buildActivity(CalraroSplash.class, launch).setup().get());
		Activity gameSplash = show(Robolectric.buildActivity(GameSplash.class, next(splash)).setup().get());
		OptionSelection menu = (OptionSelection) show(
				Robolectric.buildActivity(OptionSelection.class, next(gameSplash)).setup().get());
		// The car picker, its third car, then the race with it.
		menu.carselectionCustomDialog(null);
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.next).performClick();
		picker.findViewById(R.id.next).performClick();
		screenshot(picker.getWindow().getDecorView(), "carselection");
		picker.findViewById(R.id.startrace).performClick();
		// Race.load registers the host's media info for MediaPlayer, which a phone reads from the
		// raw files, and a tilt sensor.
		GamePlay race = Race.load(shadowOf(menu).getNextStartedActivity());
		// This runs until the countdown has ended.
		Race.runUntil(() -> race.startRace, 10000);
		show(race);
		Race.touch(race.accelerate, MotionEvent.ACTION_DOWN);
		Race.run(4000);
		screenshot(race.getWindow().getDecorView(), "GamePlay-driving");
		// Pressing back stops the race's threads before the test ends.
		race.onBackPressed();
	}

	/** Waits in real time, as the splash threads sleep, until the activity starts another. */
	static Intent next(Activity activity) throws InterruptedException {
		Intent intent;
		// There is no time limit: a splash that never starts anything hangs this loop.
		while ((intent = shadowOf(activity).getNextStartedActivity()) == null) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		return intent;
	}

	static Activity show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println(name);
		screenshot(activity.getWindow().getDecorView(), name);
		return activity;
	}

	static void screenshot(View view, String name) throws Exception {
		// Pending layout runs first. A view with width or height 0 makes createBitmap throw.
		ShadowLooper.idleMainLooper();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// mkdirs() returns false when the folder already exists, and that is fine here.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
