package org.xith3d.loop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.loop.opscheduler.OperationScheduler;
import org.xith3d.loop.opscheduler.ScheduledOperation;

/**
 * Every simulation update runs through the loop: behaviors are scheduled before begin() and again
 * on every object load (the same instance many times), stopped behaviors turn dead, and one
 * failing behavior must not stop the others.
 */
class InputAdapterRenderLoopTest {

	/** Records its name and times on each call; dies after maxCalls calls, or throws on its first call when asked. */
	static class Op implements ScheduledOperation {
		final String name;
		final List<String> calls;
		final List<long[]> times = Collections.synchronizedList(new ArrayList<long[]>());
		volatile boolean alive = true;
		int maxCalls = Integer.MAX_VALUE;
		boolean fail;

		Op(String name, List<String> calls) {
			this.name = name;
			this.calls = calls;
		}

		public boolean isPersistent() {
			return true;
		}

		public boolean isAlive() {
			return alive;
		}

		public void setAlive(boolean alive) {
			this.alive = alive;
		}

		public void update(long gameTime, long frameTime, TimingMode timingMode) {
			calls.add(name);
			times.add(new long[] { gameTime, frameTime });
			if (--maxCalls == 0)
				alive = false;
			if (fail && times.size() == 1)
				throw new IllegalStateException("failing on purpose");
		}
	}

	@Test
	void framesUpdateLiveOperationsOnceInOrderAndReportTheFrameRate() throws Exception {
		List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch fpsReported = new CountDownLatch(1);
		float[] fps = new float[1];
		InputAdapterRenderLoop loop = new InputAdapterRenderLoop() {
			protected void onFPSCountIntervalHit(float f) {
				fps[0] = f;
				fpsReported.countDown();
			}
		};
		loop.setMaxFPS(100);
		Op first = new Op("first", calls), failing = new Op("failing", calls), twice = new Op("twice", calls);
		Op dead = new Op("dead", calls), once = new Op("once", calls);
		failing.fail = true;
		dead.setAlive(false);
		once.maxCalls = 1;
		OperationScheduler scheduler = loop.getOperationScheduler();
		for (Op op : new Op[] { first, failing, twice, dead, twice, once, first })
			scheduler.scheduleOperation(op);

		loop.begin(TimingMode.NANOSECONDS);
		assertTrue(fpsReported.await(5, TimeUnit.SECONDS));
		assertTrue(fps[0] > 0 && fps[0] <= 101, "frame rate " + fps[0]);

		List<String> snapshot;
		synchronized (calls) {
			snapshot = new ArrayList<String>(calls.subList(0, calls.lastIndexOf("first")));
		}
		List<String> expected = new ArrayList<String>(List.of("first", "failing", "twice", "once"));
		while (expected.size() < snapshot.size())
			expected.addAll(List.of("first", "failing", "twice"));
		assertEquals(expected, snapshot);

		// game time grows by the frame time; at most 100 frames a second
		long[] a = first.times.get(5), b = first.times.get(6);
		assertEquals(b[0] - a[0], b[1]);
		assertTrue(b[1] >= 9000000L, "frame time " + b[1]);

		// a behavior stopped later is dropped; scheduling it again brings it back
		twice.setAlive(false);
		Thread.sleep(100);
		int runs = twice.times.size();
		Thread.sleep(100);
		assertEquals(runs, twice.times.size());
		twice.setAlive(true);
		scheduler.scheduleOperation(twice);
		Thread.sleep(100);
		assertTrue(twice.times.size() > runs);
	}
}
