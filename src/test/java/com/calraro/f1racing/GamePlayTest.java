/*
 * Drives the GamePlay race activity under Robolectric with native graphics and checks what a
 * player sees and what the game state holds. Most tests start from Race.load, which builds the
 * activity with the countdown still ahead, or from Race.start, which also waits until the race has
 * started. The game's own threads run in real time, so the tests poll with Race.runUntil and time
 * limits instead of stepping a fixed number of frames. The game field is shared with the @After
 * method, which backs out of any race still open.
 */
package com.calraro.f1racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calraro.f1racing.SrbImages.roadType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamePlayTest {
	GamePlay game;

	@After
	public void leave() {
		// Backing out stops the draw thread and releases the players and sounds, as the last test
		// checks, so a race left running cannot go on moving cars and changing statics while the
		// next test runs.
		if (game != null && !game.isFinishing()) game.onBackPressed();
	}

	private int resource(View view) {
		// Returns the drawable resource id that the view's background was inflated from, which is
		// how the tests tell boxes and indicator images apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The mini map marks the player in pure green, other cars in blue and broken-down ones in red. */
	private boolean mapShows(int colour) {
		// Scans every pixel of the mini map overlay and returns at the first exact colour match,
		// so a map showing even one pixel of that colour counts.
		for (int x = 0; x < game.width; x++) {
			for (int y = 0; y < game.height; y++) {
				if (game.gamecanvas_bmOverlay.getPixel(x, y) == colour) return true;
			}
		}
		return false;
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void raceLoadsTheRouteAndGridThenCountsDown() throws Exception {
		game = Race.load(2, false);
		// The road holds one more piece than GamePlay.length.
		assertEquals(GamePlay.length + 1, game.road.length);
		int turns = 0;
		// Every piece that is not straight must have its own turn point, so the number of turn
		// pieces equals turnPoints.length.
		for (SrbImages piece : game.road) if (piece.roadtype != roadType.straight) turns++;
		assertEquals(game.turnPoints.length, turns);
		assertEquals(roadType.leftturn, game.road[68].roadtype);
		assertEquals(roadType.rightturn, game.road[101].roadtype);
		assertEquals(12, game.players.length);
		assertTrue(game.players[game.playercar].playerCar);
		// The third car's expected top speed is 85 * 150 / 100 = 127.5.
		assertEquals(85 * 150 / 100f, game.players[game.playercar].carmaxSpeed, 0.01);
		assertEquals(View.VISIBLE, game.findViewById(R.id.statics).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.accelerate).getVisibility());
		assertTrue(game.fuel100per > 0);
		assertTrue(game.coutdownBitmap == game.coutdownBitmap0);
		assertFalse(game.startRace);
		// The countdown steps through its images on its own timer, so the test waits first for the
		// second image and then for counter 4 with the fourth image.
		assertTrue(Race.runUntil(() -> game.coutdownBitmap == game.coutdownBitmap1, 2000));
		assertTrue(Race.runUntil(() -> game.counter == 4, 6000));
		assertTrue(game.coutdownBitmap == game.coutdownBitmap4);
		// The last tick comes while the UI thread is busy, as midway through a frame: the image
		// being drawn is not freed under it.
		long end = System.currentTimeMillis() + 3000;
		while (game.counter < 5 && System.currentTimeMillis() < end) Thread.sleep(50);
		// By the fifth tick the bitmap on screen must still be usable, and the race starts while
		// the countdown flag turns off.
		assertEquals(5, game.counter);
		assertFalse(game.coutdownBitmap.isRecycled());
		assertTrue(Race.runUntil(() -> game.startRace, 2000));
		assertFalse(game.runningcountdown);
	}

	@Test
	public void pedalsSteeringAndTiltDriveTheCar() {
		game = Race.start(0, false);
		Car player = game.players[game.playercar];
		Race.touch(game.accelerate, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.acc2, shadowOf(game.accelerate.getDrawable()).getCreatedFromResId());
		// The speed label reaches 360 Kmh with the pedal held, within six real seconds.
		assertTrue(Race.runUntil(() -> text(R.id.speed).contains(" 360 Kmh"), 6000));
		assertTrue(game.currentDistanceBottom > 0);
		// Shows that at top speed both the first speed box and the fifth are lit, the first in red
		// and the fifth in green.
		assertEquals(R.drawable.redbox, resource(game.playerspeed[0]));
		assertEquals(R.drawable.greenbox, resource(game.playerspeed[4]));
		Race.touch(game.accelerate, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.acc1, shadowOf(game.accelerate.getDrawable()).getCreatedFromResId());
		Race.touch(game.applybreak, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.break2, shadowOf(game.applybreak.getDrawable()).getCreatedFromResId());
		// Holding the brake after the pedal is released brings the speed down to exactly zero.
		assertTrue(Race.runUntil(() -> player.speed == 0, 6000));
		Race.touch(game.applybreak, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.break1, shadowOf(game.applybreak.getDrawable()).getCreatedFromResId());
		Race.touch(game.left, MotionEvent.ACTION_DOWN);
		assertTrue(player.left);
		Race.touch(game.left, MotionEvent.ACTION_UP);
		Race.touch(game.right, MotionEvent.ACTION_DOWN);
		assertTrue(player.right);
		Race.touch(game.right, MotionEvent.ACTION_UP);
		assertFalse(player.left || player.right);
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// An orientation event whose third value is -20 steers left, and a value of 2 steers
		// neither way, so small tilts count as level.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setValues(new float[] { 0, 0, -20 }).setTimestamp(1).build());
		assertTrue(player.left);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setValues(new float[] { 0, 0, 2 }).setTimestamp(2).build());
		assertFalse(player.left || player.right);
	}

	@Test
	public void turnIndicatorBlinksBeforeTheTurnAndHidesAfterIt() {
		game = Race.start(0, false);
		// Sets the scroll index to 64, four pieces before the left turn at road[68], so the
		// indicator shows up within the wait.
		ScrollingBackgroundOnPath.currentimageIndex = 64;
		Race.touch(game.accelerate, MotionEvent.ACTION_DOWN);
		assertTrue(Race.runUntil(() -> game.leftindicator.getVisibility() == View.VISIBLE, 10000));
		java.util.Set<Integer> shown = new java.util.HashSet<>();
		// The supplier stays false while add reports an id it already holds, and becomes true once
		// a second distinct id is added, for example on then off, which proves that the indicator
		// blinks.
		Race.runUntil(() -> shown.add(resource(game.leftindicator)) && shown.size() == 2, 3000);
		assertTrue(shown.contains(R.drawable.leftindicatoron));
		assertTrue(shown.contains(R.drawable.leftindicatoroff));
		// While the turn is drawn the canvas angle goes above zero. After road[68] is marked as
		// taken, the indicator hides and the left turn flag clears.
		assertTrue(Race.runUntil(() -> game.srb.canvasAngle > 0, 10000));
		assertTrue(Race.runUntil(() -> game.road[68].turntaken, 20000));
		assertEquals(View.INVISIBLE, game.leftindicator.getVisibility());
		assertFalse(game.srb.leftturn);
	}

	@Test
	public void opponentsMoveBreakDownAndAreRanked() {
		Car.totaldied = 3; // as an earlier race, in the same process, left it
		game = Race.start(0, false);
		Car opponent = game.players[0];
		Race.run(3000);
		assertTrue(mapShows(Color.GREEN) && mapShows(Color.BLUE) && !mapShows(Color.RED));
		opponent.shouldDie = true;
		// Puts the opponent 100 past diedinterval with shouldDie set, so the next frames mark it
		// as broken down.
		opponent.distanceTravelled = game.diedinterval + 100;
		assertTrue(Race.runUntil(() -> opponent.died, 2000));
		float stopped = opponent.distanceTravelled;
		Race.run(600);
		// After breaking down, the opponent's distance stays exactly the same through 600 ms of
		// frames.
		assertEquals(stopped, opponent.distanceTravelled, 0);
		for (Car car : game.players) if (!car.playerCar) assertTrue(car.distanceTravelled > 0);
		for (Car car : game.players) if (!car.playerCar) assertTrue(car.speed <= car.carmaxSpeed);
		assertTrue(mapShows(Color.RED));
		// The regex keeps the digits between a newline plus space and " /" in the position label,
		// so the shown place must equal position().
		assertEquals(game.position(), Integer.parseInt(text(R.id.position).replaceAll(".*\\n (\\d+) /.*", "$1").trim()));
	}

	@Test
	public void positionCountsProgressFromEachStartAndCarsHome() {
		game = Race.load(0, false);
		// With every car at its own start, each has the same progress, and the player is first.
		for (Car car : game.players) car.distanceTravelled = car.initialY;
		assertEquals(1, game.position());
		// Car 11 moves 10 ahead and car 0 is home, so two cars are ahead and the player is third.
		// When the player gains the same 10, car 11 is only level, so a tie does not count as
		// ahead and the player is second.
		game.players[11].distanceTravelled += 10;
		game.players[0].home = true;
		assertEquals(3, game.position());
		game.players[game.playercar].distanceTravelled += 10;
		assertEquals(2, game.position());
	}

	@Test
	public void fuelBurnsACanRefillsItAndAnEmptyTankEndsTheRace() {
		game = Race.start(0, false);
		float full = game.currentfuelbar;
		Race.touch(game.accelerate, MotionEvent.ACTION_DOWN);
		Race.run(1000);
		assertTrue(game.currentfuelbar < full);
		// Setting the last generation time to 0 lets a fuel can appear on the next frames.
		game.lastfuelcontainergenerateTime = 0;
		assertTrue(Race.runUntil(() -> game.fuelcontainerisavailable, 3000));
		game.currentfuelbar = full / 2;
		// Setting the can's rect to the car's rect makes fuel() count the can as caught.
		game.fuelcontainersRect.set(game.players[game.playercar].carRect);
		game.fuel();
		assertFalse(game.fuelcontainerisavailable);
		assertTrue(game.fuelcaughtAnimation);
		// Starting from half a tank, the caught can brings the bar to 0.7 of full, within 1.
		assertEquals(full * 0.7f, game.currentfuelbar, 1);
		game.currentfuelbar = 0;
		// An empty bar ends the race with the fuel message and stops the race.
		assertTrue(Race.runUntil(() -> game.lostGame, 2000));
		assertEquals(game.getString(R.string.fuelEmpty), text(R.id.message));
		assertEquals(View.VISIBLE, game.message.getVisibility());
		assertFalse(game.startRace);
	}

	@Test
	public void fuelBarIsGreenFromHalfOrangeFromAFifthThenRed() {
		game = Race.load(0, false);
		// At half the tank the bar is still green and at 0.49 it turns orange. It stays orange at
		// 0.22 and turns red at 0.19. At each step the bar's width is that share of fuel100per,
		// within 1 pixel.
		float[] shares = { 1, 0.5f, 0.49f, 0.22f, 0.19f };
		int orange = Color.rgb(242, 157, 0);
		int[] colours = { Color.GREEN, Color.GREEN, orange, orange, Color.RED };
		for (int i = 0; i < shares.length; i++) {
			game.currentfuelbar = game.totalfuelcapacity * shares[i];
			game.fuel();
			assertEquals(colours[i], ((ColorDrawable) game.fuelbar.getBackground()).getColor());
			assertEquals(shares[i] * game.fuel100per, game.fuelbar.getLayoutParams().width, 1);
		}
	}

	@Test
	public void edgeCrashesCountAndMoreThanTenEndTheRace() {
		game = Race.start(0, false);
		Car player = game.players[game.playercar];
		// Moving the car to x = 1 puts it on the track's edge, which counts as one crash and shows
		// a toast.
		player.x = 1;
		player.setcarRect();
		assertTrue(Race.runUntil(() -> GamePlay.totalCrashes == 1, 2000));
		assertEquals(game.getString(R.string.dassedmessage), ShadowToast.getTextOfLatestToast());
		assertTrue(Race.runUntil(() -> !Car.playerOnBoundary, 2000));
		// Once off the edge, the car is put back at an x equal to its height.
		assertEquals(player.height, player.x, 0);
		assertTrue(text(R.id.totalcrashes).contains("01 / 10"));
		// Ten crashes still leave the race running and eleven end it, so only a total above ten
		// loses.
		GamePlay.totalCrashes = 10;
		Race.run(600);
		assertFalse(game.lostGame);
		GamePlay.totalCrashes = 11;
		assertTrue(Race.runUntil(() -> game.lostGame, 2000));
		assertEquals(game.getString(R.string.toomanyCrashes), text(R.id.message));
		game.message.performClick();
		// Tapping the message restarts GamePlay with the same car index and finishes this
		// activity.
		Intent again = shadowOf(game).getNextStartedActivity();
		assertEquals(GamePlay.class.getName(), again.getComponent().getClassName());
		assertEquals(0, again.getIntExtra("playercarindex", -1));
		assertTrue(game.isFinishing());
	}

	@Test
	public void hittingACarStopsAndVibrates() {
		game = Race.start(0, false);
		Car player = game.players[game.playercar];
		Car other = game.players[0];
		player.speed = 50;
		other.x = player.x;
		// Places the other car at the same x and 5 above the player, where one moveCar step runs
		// into it.
		other.y = player.y - 5;
		other.setcarRect();
		other.showCar = true;
		player.moveCar();
		assertEquals(0, player.speed, 0.5f);
		// The hit stops the player within 0.5 and vibrates for 300 ms.
		assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void aFinishedLapShowsTheFlagAndPositionAndRestartsWithTheSameCar() {
		game = Race.start(3, false);
		for (Car car : game.players) car.distanceTravelled = car.initialY;
		Car player = game.players[game.playercar];
		// The player starts 10 short of one lap past its own start, so holding the pedal crosses
		// the line at once.
		player.distanceTravelled = player.initialY + game.totalLapDistance - 10;
		Race.touch(game.accelerate, MotionEvent.ACTION_DOWN);
		assertTrue(Race.runUntil(() -> player.home && !game.startRace, 3000));
		Race.run(300);
		assertEquals(View.VISIBLE, game.findViewById(R.id.flag).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.flagpole).getVisibility());
		// With every other car still at its start, the player finishes first on a one-lap race.
		assertEquals("Welldone! You have come 1 Press to restart", text(R.id.message));
		assertEquals(" Lap \n 1 / 1", text(R.id.lapp));
		assertNotNull(game.findViewById(R.id.staticsRL).getAnimation());
		game.message.performClick();
		Intent again = shadowOf(game).getNextStartedActivity();
		assertEquals(3, again.getIntExtra("playercarindex", -1));
		// Tapping the message restarts with car 3 and releases the players array.
		assertNull(game.players);
	}

	@Test
	public void timeShowsMinutesAndSeconds() {
		game = Race.load(0, false);
		game.startTime = System.currentTimeMillis() - 754_000;
		// 754 000 ms is 754 s, which is 12 minutes and 34 seconds. 65 500 ms shows as 01:05
		// because the half second is dropped.
		assertEquals(" Time \n 12:34", game.countTime());
		game.startTime = System.currentTimeMillis() - 65_500;
		assertEquals(" Time \n 01:05", game.countTime());
	}

	@Test
	public void withSoundOnTheRacePlaysItsSounds() {
		game = Race.start(0, true);
		Race.touch(game.accelerate, MotionEvent.ACTION_DOWN);
		assertTrue(Race.runUntil(() -> game.playercarrunningsound.isPlaying(), 4000));
		assertTrue(game.playercarrunningsound2.isPlaying());
		Race.touch(game.accelerate, MotionEvent.ACTION_UP);
		Race.touch(game.applybreak, MotionEvent.ACTION_DOWN);
		assertTrue(Race.runUntil(() -> game.playerBrake.isPlaying(), 2000));
		assertTrue(Race.runUntil(() -> game.playercarstopsound.isPlaying(), 6000));
	}

	@Test
	public void withSoundOffTheRaceRunsSilent() {
		game = Race.start(0, false);
		// With sound off, no running sound is created and the sound thread never starts, yet the
		// car still speeds up.
		assertNull(game.playercarrunningsound);
		assertFalse(game.soundThread.isAlive());
		Race.touch(game.accelerate, MotionEvent.ACTION_DOWN);
		assertTrue(Race.runUntil(() -> game.players[game.playercar].speed > 20, 3000));
	}

	@Test
	public void backCleansUpAndLeavesEvenWhileAnIndicatorBlinks() throws Exception {
		game = Race.start(0, true);
		// As in the indicator test, index 64 brings the blinking left indicator up before the back
		// press.
		ScrollingBackgroundOnPath.currentimageIndex = 64;
		Race.touch(game.accelerate, MotionEvent.ACTION_DOWN);
		assertTrue(Race.runUntil(() -> game.leftindicator.getVisibility() == View.VISIBLE, 10000));
		game.onBackPressed();
		Race.run(500);
		// Waits for the draw thread to end, since onBackPressed only asks it to stop.
		game.drawThread.join(1000);
		assertFalse(game.drawThread.isAlive());
		assertFalse(game.startRace);
		assertNull(game.players);
		assertNull(game.playercarrunningsound);
		assertTrue(game.isFinishing());
	}
}
