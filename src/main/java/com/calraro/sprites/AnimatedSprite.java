/*
 * Cuts a horizontal strip bitmap into equal-width frames and draws one frame at a time into a
 * destination rectangle. Initialise must run first: it derives the frame size and builds the
 * source and dest rects that Update and Draw then share. Update slides the source window along the
 * strip, either looping or setting animCompleted at the end. DrawScore reuses the same strip as a
 * digit font, where frame n holds the glyph for digit n. Static helpers return rotated copies, a
 * reflected image, and an outline Path traced from pixels that differ from the top-left colour.
 */
package com.calraro.sprites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

public class AnimatedSprite {
	private Bitmap animation;
	private int currentFrame;
	private int totalframe;

	private int frameWidth;
	private int frameHeight;
	Rect source;
	Rect dest;
	boolean animCompleted;
	int dtopx;
	int dtopy;
	boolean continuousAnimation;
	int speed;

	/**
	 * Frame width uses integer division, so a 100 px strip with 3 frames gives 33 px frames. dest
	 * is centred on (desttopx, desttopy): 20x10 frames centred at (50,40) give dest (40,35,60,45).
	 * source left and right stay unset until Update or DrawScore sets them.
	 */
	void Initialise(Bitmap bitmap, int desttopx, int desttopy, int frames) {
		animation = bitmap;
		totalframe = frames;
		animCompleted = false;
		continuousAnimation = false;

		currentFrame = 0;
		frameHeight = animation.getHeight();
		frameWidth = animation.getWidth() / frames;
		int x = desttopx;
		int y = desttopy;
		x -= frameWidth / 2;
		y -= frameHeight / 2;
		int xx = x + frameWidth;
		int yy = y + frameHeight;
		dest = new Rect(x, y, xx, yy);
		source = new Rect();
		source.top = 0;
		source.bottom = frameHeight;
		dtopx = desttopx;
		dtopy = desttopy;

	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	public void setCurrentFrame(int currentFrame) {
		// Values from totalframe up wrap round to a frame inside the strip.
		if (currentFrame >= totalframe)
			this.currentFrame = (currentFrame) % totalframe;
		else
			this.currentFrame = currentFrame;
	}

	public int getTotalframe() {
		return totalframe;
	}

	void Initialise(Bitmap bitmap, boolean continuousAnimation, int desttopx,
			int desttopy, int totalFrames) {

		Initialise(bitmap, desttopx, desttopy, totalFrames);

		this.continuousAnimation = continuousAnimation;

	}

	/**
	 * randomFrame is stored without wrapping; the next Update resets it to 0 when looping, or
	 * completes the animation when not, if it is at or past totalframe.
	 */
	void Initialise(Bitmap bitmap, boolean continuousAnimation, int desttopx,
			int desttopy, int totalFrames, int randomFrame) {

		Initialise(bitmap, desttopx, desttopy, totalFrames);
		this.continuousAnimation = continuousAnimation;
		currentFrame = randomFrame;
	}

	/**
	 * With the centre at (0,0), dest starts at negative half-frame offsets.
	 */
	public void Initialise(Bitmap bitmap, boolean continuousAnimation,
			int totalFrames) {
		Initialise(bitmap, 0, 0, totalFrames);
		this.continuousAnimation = continuousAnimation;

	}

	/**
	 * source is set to currentFrame before the increment, so Draw shows the frame just passed
	 * while currentFrame already names the next one. With 4 frames and no looping, calls show
	 * frames 0 to 3, and the fifth call sets animCompleted and leaves source on frame 3.
	 */
	public void Update() {
		if (continuousAnimation) {
			if (currentFrame >= totalframe) {
				currentFrame = 0;
			}
		} else if (currentFrame >= totalframe) {
			animCompleted = true;
			return;
		}

		source.left = currentFrame * frameWidth;
		source.right = source.left + frameWidth;

		currentFrame++;

	}

	/**
	 * The completion check uses the raw currFrame, not the wrapped value. With 4 frames and no
	 * looping, currFrame 5 sets animCompleted, leaves currentFrame at 1 and leaves source
	 * unchanged. When looping, it wraps to frame 1 and source moves there.
	 */
	public void Update(int currFrame) {
		setCurrentFrame(currFrame);
		if (!continuousAnimation && currFrame >= totalframe) {
			animCompleted = true;
		} else {
			source.left = currentFrame * frameWidth;
			source.right = source.left + frameWidth;
		}

	}

	public void Draw(Canvas canvas) {
		canvas.drawBitmap(animation, source, dest, null);
	}

	/**
	 * The rotated crop can be larger than one frame (at 45 degrees its bounds grow), and it is
	 * then scaled down to fit dest.
	 */
	public void Draw(Canvas canvas, float degree) {
		Matrix mat = new Matrix();
		mat.reset();
		mat.postRotate(degree);
		Bitmap image = Bitmap.createBitmap(animation, source.left, source.top,
				source.width(), source.height(), mat, true);
		canvas.drawBitmap(image, null, dest, null);
		// The temporary copy is recycled right after drawing to free its pixels. createBitmap
		// hands back the strip itself when nothing changes, and that stays.
		if (image != animation) image.recycle();
	}

	/**
	 * Each call allocates a new rotated copy of the current frame, which the caller then holds.
	 */
	public Bitmap rotatedBitmapfromStrip(float degree) {

		Matrix mat = new Matrix();
		mat.reset();
		mat.postRotate(degree);
		return Bitmap.createBitmap(animation, source.left, source.top,
				frameWidth, frameHeight, mat, true);
	}

	/**
	 * Filtering is off here, so the rotated pixels are sampled without smoothing.
	 */
	public static Bitmap rotatedBitmapfromBitmap(Bitmap b, float degree) {

		Matrix mat = new Matrix();
		mat.reset();
		mat.postRotate(degree);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(),
				b.getHeight(), mat, false);
	}

	static Bitmap rotatedBitmapfromBitmap(Bitmap b, float degree, boolean filter) {

		Matrix mat = new Matrix();
		mat.reset();
		mat.postRotate(degree);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(),
				b.getHeight(), mat, filter);
	}

	/**
	 * Digits are laid out left-aligned from dtopx, not centred, and negative scores are drawn as
	 * their magnitude with no sign. dest and source keep the last digit's values afterwards.
	 * Example: score 307 fills digitarray as 3,0,7. For score 0 the loop never runs, so the single
	 * zero slot draws "0".
	 */
	public void DrawScore(int score, Canvas canvas) {
		int desttopx = dtopx;
		int desttopy = dtopy;

		// Equalise the bit height
		dest.top = desttopy;
		dest.bottom = dest.top + frameHeight;

		source.top = 0;
		source.bottom = frameHeight;

		if (score < 0) {
			score = score * -1;
		}
		int temp = Integer.toString(score).length();
		int digitarray[] = new int[temp];
		for (int i = temp; score > 0; score /= 10) {
			int j = score % 10;
			digitarray[--i] = j;
		}

		for (int i = 0; i < digitarray.length; i++) {
			dest.left = frameWidth * i + desttopx;
			dest.right = dest.left + frameWidth;

			source.left = digitarray[i] * frameWidth;
			source.right = source.left + frameWidth;

			canvas.drawBitmap(animation, source, dest, null);
		}

	}

	/**
	 * Matches the DrawScore layout, where every character takes one frame width.
	 */
	int textWidth(String str) {
		int size = str.length();
		return size * frameWidth;

	}

	public int widthofFrame() {
		return frameWidth;

	}

	public int heightofFrame() {

		return frameHeight;

	}

	/**
	 * The top-left pixel is taken as background. The forward pass adds the topmost non-background
	 * pixel of each column from left to right, and the backward pass adds the bottommost pixel
	 * from right to left. The final lineTo closes the outline, offset by the destination origin.
	 * Columns that are all background add no point.
	 */
	public static Path createpathForHorizontalImage(Bitmap image,
			int imagedesttopX, int imagedesttopY) {

		int referenceColor = image.getPixel(0, 0);
		boolean first = true;
		Path path = new Path();

		int startx = 0;
		int starty = 0;

		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int temp = image.getPixel(x, y);
				if (referenceColor != temp) {

					int outerx = imagedesttopX + x;
					int outery = imagedesttopY + y;
					if (first) {
						path.moveTo(outerx, outery);
						startx = outerx;
						starty = outery;
						first = false;
					} else {
						path.lineTo(outerx, outery);
					}
					break;
				}
			}
		}

		for (int x = image.getWidth() - 1; x >= 0; x--) {

			for (int y = image.getHeight() - 1; y >= 0; y--) {
				int temp = image.getPixel(x, y);
				if (referenceColor != temp) {

					int outerx = imagedesttopX + x;
					int outery = imagedesttopY + y;
					path.lineTo(outerx, outery);
					break;
				}
			}
		}

		path.lineTo(startx, starty);

		return path;
	}

	/**
	 * Same tracing by rows: the leftmost differing pixel of each row from top to bottom, then the
	 * rightmost from bottom to top.
	 */
	public static Path createpathForVerticalImage(Bitmap image,
			int imagedesttopX, int imagedesttopY) {

		int referenceColor = image.getPixel(0, 0);
		boolean first = true;
		Path path = new Path();

		int startx = 0;
		int starty = 0;

		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int temp = image.getPixel(x, y);
				if (referenceColor != temp) {

					int outerx = imagedesttopX + x;
					int outery = imagedesttopY + y;
					if (first) {
						path.moveTo(outerx, outery);
						startx = outerx;
						starty = outery;
						first = false;
					} else {
						path.lineTo(outerx, outery);
					}

					break;
				}
			}
		}

		for (int y = image.getHeight() - 1; y >= 0; y--) {

			for (int x = image.getWidth() - 1; x >= 0; x--) {
				int temp = image.getPixel(x, y);
				if (referenceColor != temp) {

					int outerx = imagedesttopX + x;
					int outery = imagedesttopY + y;
					path.lineTo(outerx, outery);
					break;
				}
			}

		}

		path.lineTo(startx, starty);

		return path;
	}

	/**
	 * The result is height + height/2 tall: the original image, a 4 px gap filled with the default
	 * Paint, then the lower half flipped vertically. A 100x80 image gives a 100x120 bitmap with
	 * the reflection starting at y 84.
	 */
	public static Bitmap createReflectedImage(Context context,
			Bitmap originalImage) {
		final int reflectionGap = 4;

		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				height / 2, width, height / 2, matrix, false);

		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height / 2)
				+ height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);
		Paint defaultPaint = new Paint();
		canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		Paint paint = new Paint();
		// Under DST_IN only the gradient's alpha matters, so the existing pixels from the gap down
		// are faded from alpha 0x70 toward 0.
		LinearGradient shader = new LinearGradient(0,
				originalImage.getHeight(), 0,
				bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff,
				0x00ffffff, Shader.TileMode.CLAMP);
		paint.setShader(shader);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width,
				bitmapWithReflection.getHeight() + reflectionGap, paint);

		return bitmapWithReflection;
	}

}
