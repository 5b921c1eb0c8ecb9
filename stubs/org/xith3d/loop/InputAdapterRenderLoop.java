/*
 * Stand-in for the Xith3D engine, which can't be had here: the render loop. begin() starts its
 * thread; every frame delivers the canvas input, updates the scheduled operations (nothing is
 * drawn), reports the frame rate about once a second and sleeps to keep the maximum frame rate.
 * It is not a Thread, so subclasses may declare pause()/resume() of their own.
 */
package org.xith3d.loop;

import net.jtank.input.KeyPressedEvent;
import net.jtank.input.KeyReleasedEvent;

import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.loop.opscheduler.Animator;
import org.xith3d.loop.opscheduler.OperationScheduler;

public class InputAdapterRenderLoop {

	private static final long SECOND = 1000000000L;

	private final OperationScheduler operationScheduler = new OperationScheduler();
	private final Animator animator = new Animator();
	private final InputManager inputManager = new InputManager(this);
	/** Frames per second at most (60 stands in for a screen's refresh rate); 0 or less: no limit. */
	private volatile float maxFPS = 60f;

	public InputAdapterRenderLoop() {
	}

	public void setMaxFPS(float maxFPS) {
		this.maxFPS = maxFPS;
	}

	/** Starts the loop on a thread of its own and returns at once. */
	public void begin(final TimingMode timingMode) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				loop(timingMode);
			}
		}, "render loop");
		thread.setDaemon(true);
		thread.start();
	}

	private void loop(TimingMode timingMode) {
		long nanosPerUnit = SECOND / timingMode.getDivisor();
		long start = System.nanoTime();
		long lastFrame = start;
		long countStart = start;
		int frames = 0;
		while (true) {
			long now = System.nanoTime();
			inputManager.dispatchEvents();
			operationScheduler.update((now - start) / nanosPerUnit, (now - lastFrame) / nanosPerUnit, timingMode);
			lastFrame = now;
			frames++;
			if (now - countStart >= SECOND) {
				try {
					onFPSCountIntervalHit(frames * (float) SECOND / (now - countStart));
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				frames = 0;
				countStart = now;
			}
			float fps = maxFPS;
			long wait = fps > 0 ? now + (long) (SECOND / fps) - System.nanoTime() : 0;
			try {
				if (wait > 0)
					Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
				else
					Thread.yield();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public OperationScheduler getOperationScheduler() {
		return operationScheduler;
	}

	public Animator getAnimator() {
		return animator;
	}

	public InputManager getInputManager() {
		return inputManager;
	}

	/** Called about once a second with the frame rate of that second. */
	protected void onFPSCountIntervalHit(float fps) {
	}

	public void onKeyPressed(KeyPressedEvent e) {
	}

	public void onKeyReleased(KeyReleasedEvent e) {
	}
}
