/*
 * Builds the Test1 demo on a canvas in the best display mode for 1024×768 and reads its sphere and
 * render pass through reflection. It feeds the demo mouse, interval and key events directly,
 * checking after each one the sphere's currentColor field, the captured stdout, the wireframe
 * option or the sphere's transform. The rotation checks sleep 300 ms so that the demo's own loop
 * has run in between. Esc must release, within a second, the latch handed to the demo as its
 * finish callback.
 */
package ch.ntb.HeliX.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.jtank.input.KeyReleasedEvent;
import net.jtank.input.MousePressedEvent;

import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Colorf;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.loop.opscheduler.Interval;
import org.xith3d.render.Option;
import org.xith3d.render.RenderPass;
import org.xith3d.render.config.CanvasConstructionInfo;
import org.xith3d.render.config.DisplayMode;
import org.xith3d.render.config.DisplayModeSelector;
import org.xith3d.render.config.OpenGLLayer;

/**
 * The demo as a user drives it (opens a window: run under xvfb): a click on the sphere toggles the
 * light red/green (from yellow it turns red), a click beside it misses, the "yellow-painter"
 * interval paints it yellow, W toggles wireframe, Space stops and restarts the rotation, Esc
 * finishes.
 */
class Test1Test {

	@Test
	void clicksKeysAndTheIntervalDriveTheDemo() throws Exception {
		// The real stdout is kept so that the finally block can put it back after the picking
		// messages have been captured.
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CountDownLatch finished = new CountDownLatch(1);
		// Its width and height set the click coordinates, so the checks hold for whatever mode is
		// picked.
		DisplayMode mode = DisplayModeSelector.getImplementation(OpenGLLayer.getDefault()).getBestMode(1024, 768);
		// Windows that exist before the test, so that finally disposes only the ones the demo
		// opened.
		List<Frame> others = Arrays.asList(Frame.getFrames());
		try {
			// Autoflush makes each printed line visible in out at once, before the assertions read
			// it.
			System.setOut(new PrintStream(out, true));
			Test1 demo = new Test1(new CanvasConstructionInfo(mode, false, "Test1"), finished::countDown);
			Test1.RotatingSphere sphere = (Test1.RotatingSphere) field(demo, Test1.class, "rotSphere");
			RenderPass pass = (RenderPass) field(demo, Test1.class, "persPass");
			// Centre of the canvas, where the sphere is hit.
			int cx = mode.getWidth() / 2, cy = mode.getHeight() / 2;

			assertEquals(Colorf.GREEN, field(sphere, Test1.RotatingSphere.class, "currentColor"));
			demo.onMouseButtonPressed(new MousePressedEvent(1, cx, cy));
			assertTrue(out.toString().contains("picked node: \"the rotating sphere\" with userObject \"MyUserObject\""), out.toString());
			assertEquals(Colorf.RED, field(sphere, Test1.RotatingSphere.class, "currentColor"));
			demo.onMouseButtonPressed(new MousePressedEvent(1, cx, cy));
			assertEquals(Colorf.GREEN, field(sphere, Test1.RotatingSphere.class, "currentColor"));
			// 0.3 of the height to the right of centre, for example 230 pixels in a 768-pixel-high
			// mode, beside the sphere; the click at (5,5) is near the corner.
			demo.onMouseButtonPressed(new MousePressedEvent(1, cx + mode.getHeight() * 3 / 10, cy));
			demo.onMouseButtonPressed(new MousePressedEvent(1, 5, 5));
			// The -1 limit keeps trailing empty pieces, so the piece count minus one equals the
			// number of "picking missed!" messages even when one ends the output.
			assertEquals(2, out.toString().split("picking missed!", -1).length - 1, out.toString());
			assertEquals(Colorf.GREEN, field(sphere, Test1.RotatingSphere.class, "currentColor"));

			// Only an interval named "yellow-painter" paints; the one named "other" must leave the
			// colour green.
			demo.onIntervalHit(new Interval(5000000L, "other"), 0L, 0L, TimingMode.MICROSECONDS);
			assertEquals(Colorf.GREEN, field(sphere, Test1.RotatingSphere.class, "currentColor"));
			demo.onIntervalHit(new Interval(5000000L, "yellow-painter"), 0L, 0L, TimingMode.MICROSECONDS);
			assertEquals(Colorf.YELLOW, field(sphere, Test1.RotatingSphere.class, "currentColor"));
			demo.onMouseButtonPressed(new MousePressedEvent(1, cx, cy));
			assertEquals(Colorf.RED, field(sphere, Test1.RotatingSphere.class, "currentColor"));

			demo.onKeyReleased(new KeyReleasedEvent(KeyEvent.VK_W));
			assertTrue(pass.getConfig().getRenderOptions().getOption(Option.ENABLE_WIREFRAME_MODE));
			demo.onKeyReleased(new KeyReleasedEvent(KeyEvent.VK_W));
			assertFalse(pass.getConfig().getRenderOptions().getOption(Option.ENABLE_WIREFRAME_MODE));

			// The matrix element (0,0) changes as the sphere turns; the values are compared
			// exactly, so a stopped sphere must keep the very same float.
			float turned = sphere.getTransform().getMatrix4f().get(0, 0);
			Thread.sleep(300);
			assertNotEquals(turned, sphere.getTransform().getMatrix4f().get(0, 0));
			demo.onKeyReleased(new KeyReleasedEvent(KeyEvent.VK_SPACE));
			float stopped = sphere.getTransform().getMatrix4f().get(0, 0);
			Thread.sleep(300);
			assertEquals(stopped, sphere.getTransform().getMatrix4f().get(0, 0));
			demo.onKeyReleased(new KeyReleasedEvent(KeyEvent.VK_SPACE));
			Thread.sleep(300);
			assertNotEquals(stopped, sphere.getTransform().getMatrix4f().get(0, 0));

			demo.onKeyReleased(new KeyReleasedEvent(KeyEvent.VK_ESCAPE));
			assertTrue(finished.await(1, TimeUnit.SECONDS));
		} finally {
			System.setOut(stdout);
			// Disposed even when an assertion fails, so the demo's window does not stay open for
			// later tests.
			for (Frame f : Frame.getFrames())
				if (!others.contains(f))
					f.dispose();
		}
	}

	/**
	 * getDeclaredField looks only in the given class and not in its superclasses, so the caller
	 * names the class that declares the field.
	 */
	private static Object field(Object o, Class<?> declaring, String name) throws Exception {
		Field f = declaring.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
