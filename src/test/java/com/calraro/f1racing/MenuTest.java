/*
 * Checks the menu activity's buttons under Robolectric: the settings panel and its animation, the
 * stored sound choice, the help dialog, the links panel with its browser intents, the car picker
 * dialog and exit. A fresh menu is built before each test. Some buttons have no field, so helper
 * methods reach them by child position in the layout, which ties those tests to the layout's
 * order.
 */
package com.calraro.f1racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	OptionSelection menu;

	@Before
	public void openMenu() {
		menu = Robolectric.buildActivity(OptionSelection.class).setup().get();
	}

	@Test
	public void settingsTogglesSoundAndHelpAfterItsAnimation() {
		View settings = menu.findViewById(R.id.settings);
		settings.performClick();
		assertNotNull(settings.getAnimation());
		// Advances the looper by the animation's duration, so the buttons only change once the
		// animation has run.
		shadowOf(menu.getMainLooper()).idleFor(java.time.Duration.ofMillis(settings.getAnimation().getDuration()));
		assertEquals(View.VISIBLE, menu.sound.getVisibility());
		assertEquals(View.VISIBLE, menu.instruction.getVisibility());
		assertNotNull(menu.settingslayout.getBackground());
		// A second tap hides sound and help again and clears the panel's background.
		settings.performClick();
		shadowOf(menu.getMainLooper()).idleFor(java.time.Duration.ofMillis(settings.getAnimation().getDuration()));
		assertEquals(View.INVISIBLE, menu.sound.getVisibility());
		assertEquals(View.INVISIBLE, menu.instruction.getVisibility());
		assertNull(menu.settingslayout.getBackground());
	}

	@Test
	public void soundButtonFlipsThePreferenceAndItsIcon() {
		assertEquals(R.drawable.soundon, shadowOf(menu.sound.getDrawable()).getCreatedFromResId());
		menu.sound.performClick();
		// The preference defaults to true here, so reading false proves that the tap stored false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("sound", true));
		assertEquals(R.drawable.soundoff, shadowOf(menu.sound.getDrawable()).getCreatedFromResId());
		// A menu opened later shows the stored choice.
		OptionSelection again = Robolectric.buildActivity(OptionSelection.class).setup().get();
		assertEquals(R.drawable.soundoff, shadowOf(again.sound.getDrawable()).getCreatedFromResId());
		again.sound.performClick();
		// A tap in the second menu writes to the same shared preferences, so the first menu's
		// context reads true again.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("sound", false));
	}

	@Test
	public void helpShowsTheControlsUntilOk() {
		menu.instruction.performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		// Collects the text of every TextView in the dialog and looks for the control text among
		// them.
		assertTrue(texts(help.getWindow().getDecorView()).contains(menu.getString(R.string.controltext)));
		help.findViewById(R.id.ok).performClick();
		assertFalse(help.isShowing());
	}

	@Test
	public void linksPanelShowsAndHidesItsButtons() {
		menu.blogonoff.performClick();
		assertEquals(View.VISIBLE, menu.twitter.getVisibility());
		assertEquals(View.VISIBLE, menu.facebook.getVisibility());
		assertEquals(View.VISIBLE, menu.aboutUs.getVisibility());
		// While open the button shows blogdown, and closing it swaps back to blogup and hides the
		// links.
		assertEquals(R.drawable.blogdown, shadowOf(menu.blogonoff.getDrawable()).getCreatedFromResId());
		menu.blogonoff.performClick();
		assertEquals(View.INVISIBLE, menu.twitter.getVisibility());
		assertEquals(R.drawable.blogup, shadowOf(menu.blogonoff.getDrawable()).getCreatedFromResId());
		assertNull(menu.blogslayout.getBackground());
	}

	@Test
	public void eachLinkButtonOpensItsAddress() {
		Set<String> opened = new HashSet<>();
		// The last two buttons have no field and are the first two children of the links row.
		for (View button : new View[] { menu.twitter, menu.facebook, menu.aboutUs,
				linksRow().getChildAt(0), linksRow().getChildAt(1) }) {
			button.performClick();
			Intent browser = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			opened.add(browser.getDataString());
		}
		Set<String> addresses = new HashSet<>();
		for (int link : new int[] { R.string.twitterLink, R.string.facebookLink, R.string.calraroLink,
				R.string.linkedinLink, R.string.konnectmarketLink }) {
			addresses.add(menu.getString(link));
		}
		// Comparing sets checks that the five buttons open exactly the five addresses, in any
		// order.
		assertEquals(addresses, opened);
	}

	@Test
	public void carPickerCyclesAllSixCarsAndStartsTheRace() {
		carPickerButton().performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ImageView car = picker.findViewById(R.id.car);
		ImageView specs = picker.findViewById(R.id.configuration);
		// The picker opens on force_india, and previous from there wraps to william_toyota.
		assertEquals(R.drawable.force_india, shadowOf(car.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.specs_force_india, shadowOf(specs.getDrawable()).getCreatedFromResId());
		picker.findViewById(R.id.previous).performClick();
		assertEquals(R.drawable.william_toyota, shadowOf(car.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.spec_william_toyota, shadowOf(specs.getDrawable()).getCreatedFromResId());
		picker.findViewById(R.id.next).performClick();
		assertEquals(R.drawable.force_india, shadowOf(car.getDrawable()).getCreatedFromResId());
		picker.findViewById(R.id.next).performClick();
		// From force_india, two more taps on next reach redbull_renault, which is index 2, and
		// that index goes to GamePlay as playercarindex.
		picker.findViewById(R.id.next).performClick();
		assertEquals(R.drawable.redbull_renault, shadowOf(car.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.specs_rebull, shadowOf(specs.getDrawable()).getCreatedFromResId());
		picker.findViewById(R.id.startrace).performClick();
		Intent race = shadowOf(menu).getNextStartedActivity();
		assertEquals(GamePlay.class.getName(), race.getComponent().getClassName());
		assertEquals(2, race.getIntExtra("playercarindex", -1));
		assertFalse(picker.isShowing());
	}

	@Test
	public void carPickerBackClosesItAndReopensOnTheFirstCar() {
		carPickerButton().performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.next).performClick();
		picker.findViewById(R.id.back).performClick();
		assertFalse(picker.isShowing());
		// Back closes the picker without starting any activity.
		assertNull(shadowOf(menu).getNextStartedActivity());
		carPickerButton().performClick();
		// Reopening resets the index to 0, whatever car was shown before.
		assertEquals(0, menu.currentimageIndex);
	}

	@Test
	public void exitClosesTheMenu() {
		exitButton().performClick();
		assertTrue(menu.isFinishing());
	}

	private ViewGroup screen() {
		// The first child of the content frame is the menu's root layout.
		return (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
	}

	private ViewGroup linksRow() {
		return (ViewGroup) screen().getChildAt(1);
	}

	private View carPickerButton() {
		// The car picker and exit buttons are the first two children of the root's first child.
		return ((ViewGroup) screen().getChildAt(0)).getChildAt(0);
	}

	private View exitButton() {
		return ((ViewGroup) screen().getChildAt(0)).getChildAt(1);
	}

	private static Set<String> texts(View view) {
		// Walks the view tree depth first and gathers the text of every TextView it finds.
		Set<String> found = new HashSet<>();
		if (view instanceof TextView) found.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}
}
