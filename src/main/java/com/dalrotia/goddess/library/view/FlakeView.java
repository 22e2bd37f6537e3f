/*
 * Runs a coin shower. addFlakes adds coins with a random size, a horizontal fraction, a start
 * above the top edge, a fall speed and a spin. A repeating ValueAnimator serves only as a frame
 * clock: each update measures the wall time since the last one, step moves the coins and drops
 * those past the bottom, and invalidate redraws them. The clock stops when the list empties, on
 * pause and on detach. start restarts it only when not paused, coins remain and it is not already
 * running.
 */
package com.dalrotia.goddess.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalrotia.goddess.library.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Random;

/**
 * 金币雨: coins fall from the top edge, turning as they fall, and leave at the bottom.
 * The animation runs only while coins are falling.
 */
public class FlakeView extends View {
	private final ArrayList<Flake> flakes = new ArrayList<Flake>();
	private final Random random = new Random();
	private final Drawable coin;
	private final float density;
	private final ValueAnimator animator;
	/**
	 * Reset in start, so the first frame after a pause does not jump by the time spent paused.
	 */
	private long prevTime;
	/**
	 * Set by pause and cleared by resume. While set, neither addFlakes nor attaching to a window
	 * restarts the clock.
	 */
	private boolean paused = false;

	/**
	 * 一枚金币. x is a fraction of the view width, so coins added before layout still land inside.
	 */
	private static class Flake {
		float x;
		float y;
		float rotation;
		float speed; // px/s
		float rotationSpeed; // 度/s
		int size; // px
	}

	public FlakeView(Context context) {
		super(context);
		coin = context.getResources().getDrawable(R.drawable.task_coin);
		density = context.getResources().getDisplayMetrics().density;

		animator = ValueAnimator.ofFloat(0, 1);
		// The 0..1 values and the 1000 ms duration are not read. The infinite repeat only keeps
		// the frame callbacks coming.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = System.currentTimeMillis();
				// Example: 16 ms between frames gives 0.016 s, so a coin falling at 300 px/s moves
				// 4.8 px.
				float secs = (now - prevTime) / 1000f;
				prevTime = now;
				step(secs);
				invalidate();
			}
		});
	}

	/**
	 * 加入 n 枚金币
	 */
	public void addFlakes(int n) {
		for (int i = 0; i < n; i++) {
			Flake flake = new Flake();
			// nextInt(16) gives 0..15, so a coin is 20..35 dp. At density 2 that is 40..70 px.
			flake.size = (int) ((20 + random.nextInt(16)) * density);
			flake.x = random.nextFloat();
			// 错开起点, 不会同时出现
			flake.y = -flake.size - random.nextFloat() * 300 * density;
			flake.rotation = random.nextFloat() * 360;
			// Fall speed is 150..349 dp/s, and spin is -180..180 degrees per second in either
			// direction.
			flake.speed = (150 + random.nextInt(200)) * density;
			flake.rotationSpeed = random.nextFloat() * 360 - 180;
			flakes.add(flake);
		}
		// If the clock is already running, start does nothing and the new coins join the running
		// shower.
		start();
	}

	public void pause() {
		paused = true;
		// Cancelling keeps the coins. resume continues them from where they stopped.
		animator.cancel();
	}

	public void resume() {
		paused = false;
		start();
	}

	private void start() {
		if (!paused && !flakes.isEmpty() && !animator.isRunning()) {
			prevTime = System.currentTimeMillis();
			animator.start();
		}
	}

	/**
	 * 前进 secs 秒; 掉出底部的金币去掉, 没有金币时停下
	 */
	private void step(float secs) {
		int height = getHeight();
		// Walks backwards so remove(i) does not shift an unvisited coin into the current index.
		for (int i = flakes.size() - 1; i >= 0; i--) {
			Flake flake = flakes.get(i);
			flake.y += flake.speed * secs;
			flake.rotation += flake.rotationSpeed * secs;
			// Before layout the height is 0, so no coin is removed until the view has a size.
			if (height > 0 && flake.y > height) {
				flakes.remove(i);
			}
		}
		if (flakes.isEmpty()) {
			// Stops the clock from inside its own update. A later addFlakes restarts it through
			// start.
			animator.cancel();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		for (int i = 0; i < flakes.size(); i++) {
			Flake flake = flakes.get(i);
			// Scaling by width minus size keeps the coin inside the view. Example: width 1000,
			// size 40 and x 0.5 give left 480.
			float left = flake.x * (width - flake.size);
			canvas.save();
			// Moving the origin to the coin's centre first makes the rotation turn the coin about
			// its middle. The bounds are then centred on that origin.
			canvas.translate(left + flake.size / 2f, flake.y + flake.size / 2f);
			canvas.rotate(flake.rotation);
			coin.setBounds(-flake.size / 2, -flake.size / 2, flake.size / 2, flake.size / 2);
			coin.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the frame callbacks once detached. The coins stay, and onAttachedToWindow restarts
		// the clock if any remain.
		animator.cancel();
	}
}
