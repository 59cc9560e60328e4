/*
 * Checks the two splash screens: each waits on its thread t, then starts the next screen and
 * finishes. Backing out early means nothing starts, and tapping the logo opens the link from
 * calraroLink. Joining t before reading the started activity keeps the wait real instead of
 * guessed.
 */
package com.calraro.f1racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void calraroSplashOpensGameSplashAfterItsWait() throws Exception {
		CalraroSplash splash = Robolectric.buildActivity(CalraroSplash.class).setup().get();
		// Right after setup the wait has not ended, so nothing has started yet.
		assertNull(shadowOf(splash).getNextStartedActivity());
		splash.t.join();
		// Runs what the thread posted to the main looper once its wait is over.
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameSplash.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void gameSplashOpensTheMenuAfterItsWait() throws Exception {
		GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
		splash.t.join();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(OptionSelection.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backOnEitherSplashOpensNothing() throws Exception {
		CalraroSplash first = Robolectric.buildActivity(CalraroSplash.class).setup().get();
		GameSplash second = Robolectric.buildActivity(GameSplash.class).setup().get();
		first.onBackPressed();
		second.onBackPressed();
		first.t.join();
		second.t.join();
		assertNull(shadowOf(first).getNextStartedActivity());
		assertNull(shadowOf(second).getNextStartedActivity());
		// Back before the wait ends finishes both splashes, and their threads then start nothing.
		assertTrue(first.isFinishing() && second.isFinishing());
	}

	@Test
	public void tappingTheLogoOpensTheMakersAddress() {
		CalraroSplash splash = Robolectric.buildActivity(CalraroSplash.class).setup().get();
		splash.findViewById(R.id.logo).performClick();
		Intent browser = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(splash.getString(R.string.calraroLink)), browser.getData());
		splash.onBackPressed();
	}
}
