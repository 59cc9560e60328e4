/*
 * Checks AnimatedSprite and ScoreBall by drawing into small ARGB bitmaps and reading back pixels.
 * strip builds test frames of 10x20 pixels, each with a colour on top and blue below, and drawn
 * renders a sprite centred in a fresh frame-sized bitmap. So pixel (5, 2) gives the current
 * frame's top colour.
 */
package com.calraro.sprites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpritesTest {
	static final int[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
			Color.MAGENTA, Color.WHITE, Color.BLACK, Color.GRAY, Color.DKGRAY };

	/** A horizontal strip of 10x20 frames, each frame's top half in its colour, bottom half blue. */
	static Bitmap strip(int frames) {
		// Each frame takes 10 columns, so frame i spans x from 10*i up to 10*i + 10.
		Bitmap strip = Bitmap.createBitmap(10 * frames, 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(strip);
		Paint paint = new Paint();
		for (int i = 0; i < frames; i++) {
			paint.setColor(COLOURS[i]);
			canvas.drawRect(10 * i, 0, 10 * i + 10, 10, paint);
			paint.setColor(Color.BLUE);
			canvas.drawRect(10 * i, 10, 10 * i + 10, 20, paint);
		}
		return strip;
	}

	/** Draws the sprite, whose dest is centred on (0,0), into a fresh 10x20 bitmap. */
	static Bitmap drawn(AnimatedSprite sprite, float degree) {
		Bitmap out = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Moves the origin to the bitmap's centre, where the sprite's centred dest lands exactly
		// on the 10x20 output.
		canvas.translate(5, 10);
		if (degree == 0) sprite.Draw(canvas);
		else sprite.Draw(canvas, degree);
		return out;
	}

	@Test
	public void stripAnimationLoopsOrStopsAtItsEnd() {
		AnimatedSprite looping = new AnimatedSprite();
		looping.Initialise(strip(3), true, 3);
		AnimatedSprite once = new AnimatedSprite();
		once.Initialise(strip(3), false, 3);
		// Each Update moves to the next frame, so after one, two and three updates the looping
		// sprite shows red, green and blue.
		for (int frame = 0; frame < 3; frame++) {
			looping.Update();
			once.Update();
			assertEquals(COLOURS[frame], drawn(looping, 0).getPixel(5, 2));
		}
		assertFalse(once.animCompleted);
		looping.Update();
		once.Update();
		// A fourth update wraps the looping sprite back to red and completes the sprite that plays
		// once.
		assertEquals(Color.RED, drawn(looping, 0).getPixel(5, 2));
		assertTrue(once.animCompleted);
		assertEquals(Color.BLUE, drawn(once, 0).getPixel(5, 2));
		Bitmap turned = drawn(looping, 90);
		// Turned 90 degrees, the frame's blue half lies on the left and the red top on the right.
		assertEquals(Color.BLUE, turned.getPixel(1, 10));
		assertEquals(Color.RED, turned.getPixel(8, 10));
		Bitmap frame = looping.rotatedBitmapfromStrip(90);
		// Rotating a 10x20 frame by 90 degrees gives a 20x10 bitmap.
		assertEquals(20, frame.getWidth());
		assertEquals(10, frame.getHeight());
		// Setting the frame to the strip's length wraps a looping sprite to its first frame.
		looping.Update(3);
		assertEquals(Color.RED, drawn(looping, 0).getPixel(5, 2));
		// Drawing a one-frame decoded (immutable) strip at 0 degrees keeps the strip usable.
		AnimatedSprite single = new AnimatedSprite();
		single.Initialise(strip(1).copy(Bitmap.Config.ARGB_8888, false), true, 1);
		single.Update();
		single.Draw(new Canvas(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888)), 0);
		assertEquals(Color.RED, drawn(single, 0).getPixel(5, 2));
	}

	@Test
	public void drawScoreDrawsEachDigitsFrameLeftToRight() {
		AnimatedSprite digits = new AnimatedSprite();
		digits.Initialise(strip(10), false, 10);
		Bitmap out = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		digits.DrawScore(407, new Canvas(out));
		// 407 is drawn as the frames for 4, 0 and 7 in 10-pixel columns, and the fourth column
		// stays empty.
		assertEquals(COLOURS[4], out.getPixel(5, 2));
		assertEquals(COLOURS[0], out.getPixel(15, 2));
		assertEquals(COLOURS[7], out.getPixel(25, 2));
		assertEquals(0, out.getPixel(35, 2));
		out.eraseColor(0);
		// For -9 only the frame for 9 is drawn, in the first column.
		digits.DrawScore(-9, new Canvas(out));
		assertEquals(COLOURS[9], out.getPixel(5, 2));
		assertEquals(0, out.getPixel(15, 2));
	}

	@Test
	public void outlinesTraceTheShapeOfAnImage() {
		Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		new Canvas(image).drawRect(10, 5, 30, 15, paint);
		for (Path path : new Path[] { AnimatedSprite.createpathForHorizontalImage(image, 100, 200),
				AnimatedSprite.createpathForVerticalImage(image, 100, 200) }) {
			RectF bounds = new RectF();
			path.computeBounds(bounds, true);
			// The red rect covers x 10 to 29 and y 5 to 14. With offsets of 100 and 200 the path's
			// bounds are 110 to 129 and 205 to 214, the same for both scan directions.
			assertEquals(new RectF(110, 205, 129, 214), bounds);
		}
	}

	@Test
	public void reflectedImageAddsAFadingMirrorOfTheLowerHalf() {
		Bitmap original = strip(1);
		Bitmap reflected = AnimatedSprite.createReflectedImage(RuntimeEnvironment.getApplication(), original);
		assertEquals(10, reflected.getWidth());
		// The result is 20 rows of image plus a 10-row mirror, so 30 high.
		assertEquals(30, reflected.getHeight());
		assertEquals(Color.RED, reflected.getPixel(5, 2));
		int mirror = reflected.getPixel(5, 25);
		// The mirror pixel is partly transparent and bluer than red, since it reflects the frame's
		// blue lower half.
		assertTrue(Color.alpha(mirror) > 0 && Color.alpha(mirror) < 0x70);
		assertTrue(Color.blue(mirror) > Color.red(mirror));
	}

	@Test
	public void scoreBallMovesByDistanceOrForADuration() throws Exception {
		ScoreBall up = new ScoreBall();
		up.Initialise(strip(1), 0, 100, 30, 10, ScoreBall.UP);
		int steps = 0;
		while (!up.animCompleted && steps < 100) {
			up.Update();
			steps++;
		}
		// With these arguments the ball completes after five updates at updateY 60, and its drawn
		// pixels cover row 62.
		assertEquals(5, steps);
		assertEquals(60, up.updateY, 0);
		Bitmap out = Bitmap.createBitmap(10, 100, Bitmap.Config.ARGB_8888);
		up.Draw(new Canvas(out));
		assertEquals(Color.RED, out.getPixel(5, 62));
		ScoreBall right = new ScoreBall();
		right.InitialiseforDuration(strip(1), 0, 0, 50, 2, ScoreBall.RIGHT);
		right.Update();
		// In the duration mode one update moves 2 to the right. After sleeping past the 50 ms
		// duration, the next update completes the ball.
		assertEquals(2, right.updateX, 0);
		assertFalse(right.animCompleted);
		Thread.sleep(60);
		right.Update();
		assertTrue(right.animCompleted);
	}
}
