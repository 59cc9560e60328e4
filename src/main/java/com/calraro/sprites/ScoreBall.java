/*
 * Moves a bitmap in a straight line, one of four directions, by updateBy on each Update call. It
 * stops either after travelling past distance or once duration milliseconds have passed since
 * InitialiseforDuration. x and y keep the start point while updateX and updateY hold the drawn
 * position.
 */
package com.calraro.sprites;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ScoreBall {

	/**
	 * Any other direction value leaves the ball still, so in distance mode it never completes.
	 */
	static final int UP = 1;
	static final int DOWN = 2;
	static final int LEFT = 3;
	static final int RIGHT = 4;
	private Bitmap image;
	float x;
	float y;
	float updateX;
	float updateY;
	float distance;
	public boolean animCompleted;
	int direction; // up=1 down=2 left=3 right=4
	float updateBy;

	float duration;
	long initialiseTime;
	boolean forTimeinterval;

	public void Initialise(Bitmap bitmap, float X, float Y, float distance,
			float updateby, int direction) {
		image = bitmap;
		x = X;
		y = Y;
		updateX = x;
		updateY = y;
		this.distance = distance;
		this.direction = direction;
		animCompleted = false;
		forTimeinterval = false;
		updateBy = updateby;

	}

	public void InitialiseforDuration(Bitmap bitmap, float X, float Y,
			float duration, float updateby, int direction) {
		Initialise(bitmap, X, Y, 0, updateby, direction);
		forTimeinterval = true;
		initialiseTime = System.currentTimeMillis();
		this.duration = duration;

	}

	/**
	 * In distance mode the check comes before the step, so the ball overshoots. With distance 10
	 * and step 4 the offset goes 0, 4, 8, 12, and the call after that sets animCompleted. In timed
	 * mode it keeps moving on every call, even after completion.
	 */
	public void Update() {
		if (!forTimeinterval) {
			if (direction == UP) {
				if (y - updateY <= distance)
					updateY -= updateBy;

				else
					animCompleted = true;
			} else if (direction == DOWN) {
				if (updateY - y <= distance)
					updateY += updateBy;

				else
					animCompleted = true;

			} else if (direction == RIGHT) {
				if (updateX - x <= distance)
					updateX += updateBy;

				else
					animCompleted = true;

			} else if (direction == LEFT) {
				if (x - updateX <= distance)
					updateX -= updateBy;

				else
					animCompleted = true;

			}
		}
		if (forTimeinterval) {
			if (direction == UP) {
				updateY -= updateBy;
			} else if (direction == DOWN) {
				updateY += updateBy;
			} else if (direction == RIGHT) {
				updateX += updateBy;

			} else if (direction == LEFT) {
				updateX -= updateBy;

			}

			// duration is compared against elapsed wall-clock milliseconds.
			if (System.currentTimeMillis() - initialiseTime >= duration)
				animCompleted = true;
		}
	}

	public void Draw(Canvas canvas) {
		canvas.drawBitmap(image, updateX, updateY, null);
	}

}
