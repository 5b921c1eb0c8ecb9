/*
 * Stand-in for the Xith3D engine, which can't be had here: the render loop. begin() starts its
 * thread; every frame delivers the canvas input, updates the scheduled operations (nothing is
 * drawn) and the animator, reports the frame rate about once a second and sleeps to keep the
 * maximum frame rate, until end() stops it. It is not a Thread, so subclasses may declare
 * pause()/resume() of their own.
 */
package org.xith3d.loop;

import net.jtank.input.KeyPressedEvent;
import net.jtank.input.KeyReleasedEvent;
import net.jtank.input.MousePressedEvent;

import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.loop.opscheduler.Animator;
import org.xith3d.loop.opscheduler.OperationScheduler;
import org.xith3d.ui.hud.widgets.assemblies.FPSCounter;

public class InputAdapterRenderLoop {

	private static final long SECOND = 1000000000L;

	private final OperationScheduler operationScheduler = new OperationScheduler();
	private final Animator animator = new Animator();
	private final InputManager inputManager = new InputManager(this);
	/** Frames per second at most (60 stands in for a screen's refresh rate); 0 or less: no limit. */
	private volatile float maxFPS = 60f;
	private volatile boolean ended;
	private volatile long gameTime;
	private volatile TimingMode timingMode;

	public InputAdapterRenderLoop() {
	}

	public InputAdapterRenderLoop(float maxFPS) {
		this.maxFPS = maxFPS;
	}

	public void setMaxFPS(float maxFPS) {
		this.maxFPS = maxFPS;
	}

	/** Starts the loop in microseconds. */
	public void begin() {
		begin(TimingMode.MICROSECONDS);
	}

	/** Starts the loop on a thread of its own and returns at once. */
	public void begin(final TimingMode timingMode) {
		this.timingMode = timingMode;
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
		while (!ended) {
			long now = System.nanoTime();
			long frameTime = (now - lastFrame) / nanosPerUnit;
			gameTime = (now - start) / nanosPerUnit;
			inputManager.dispatchEvents();
			operationScheduler.update(gameTime, frameTime, timingMode);
			animator.update(gameTime, frameTime, timingMode);
			lastFrame = now;
			frames++;
			if (now - countStart >= SECOND) {
				float rate = frames * (float) SECOND / (now - countStart);
				try {
					onFPSCountIntervalHit(rate);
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

	/** Stops the loop after the current frame, then calls exit(). */
	public void end() {
		ended = true;
		exit();
	}

	/** Called when the loop is ended: ends the program. */
	protected void exit() {
		System.exit(0);
	}

	/** @return the game time of the current frame, in the units of the timing mode */
	public long getGameTime() {
		return gameTime;
	}

	/** @return the timing mode the loop was begun with */
	public TimingMode getTimingMode() {
		return timingMode;
	}

	/** The counter draws nothing here, so it is not told the frame rate. */
	public void addFPSListener(FPSCounter counter) {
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

	public void onMouseButtonPressed(MousePressedEvent e) {
	}
}
