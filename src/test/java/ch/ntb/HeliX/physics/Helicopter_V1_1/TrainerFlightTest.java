/*
 * Builds a Helicopter_V1_1 the way a SimulationObject is put together (visual model, physics
 * model, wind, controller, start point and crash listener), then advances it and an OctreeBehavior
 * together in 10 ms steps on one nanosecond clock. The anonymous controller reads the pitch and
 * roll fields at every step, so a test steers by setting those fields between fly calls. It then
 * checks height, orientation, relative motor thrust or the crashed flag. Topography and
 * ThrustStatus hold static state, so each test resets the topography and switches on idle-up 2
 * through load, and switches to autorotation afterwards. A test that calls load again replaces
 * both the helicopter and the octree that fly steps.
 */
package ch.ntb.HeliX.physics.Helicopter_V1_1;

import static org.junit.jupiter.api.Assertions.*;

import ch.ntb.HeliX.behaviors.OctreeBehavior;
import ch.ntb.HeliX.behaviors.ViewerAndListenerBehavior;
import ch.ntb.HeliX.behaviors.WindBehavior;
import ch.ntb.HeliX.interfaces.ControllerInterface;
import ch.ntb.HeliX.menu.controller.KeyAssignment;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.physics.ThrustStatus;
import ch.ntb.HeliX.physics.Topography;
import ch.ntb.HeliX.resources.ResourceLoader;
import ch.ntb.HeliX.resources.ResourcePathLocator;
import ch.ntb.HeliX.visuals.VisualModel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JTextField;

import net.java.games.input.Component;
import net.java.games.input.Controller;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Point3f;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.scenegraph.View;

/**
 * The shipped helicopter on its own physics, joined as the object factory joins it and stepped frame by frame with
 * its contact octree: idle-up spins the rotor up, raised collective lifts it off, the hover collective holds it, and
 * tipping it over near the ground crashes it and puts it back at the start after the crash delay. Some cases load it
 * with a changed configuration or size, and one has the camera track it.
 */
public class TrainerFlightTest {

	private static final String MODEL = "ressources/models/helicopter/Trainer/Trainer.obj";
	private static final String PLATFORM = "ressources/utils/box/Platform/Platform.obj";
	/**
	 * Nanoseconds per step, that is 10 ms, so fly(2) runs 200 steps and fly(0.01) runs exactly
	 * one.
	 */
	private static final long FRAME = 10000000L;

	/**
	 * Starts at -1, the lowest stick, so the first seconds of every test spin the rotor up while
	 * the helicopter sits on its skids.
	 */
	private float pitch = -1;
	private float roll;
	private boolean crashed;
	/**
	 * Simulated clock in nanoseconds, kept across fly calls so each call carries on from the last
	 * timestamp instead of starting again at 0.
	 */
	private long time;
	private Helicopter_V1_1 heli;
	private TransformGroup heliTG;
	private OctreeBehavior octree;

	/** The pilot's sticks. */
	private final ControllerInterface sticks = new ControllerInterface() {
		// Read at every step, so whatever the test last assigned to pitch and roll is what the
		// physics sees; yaw and nick stay centred at 0.
		public float getPitch() { return pitch; }
		public float getYaw() { return 0; }
		public float getRoll() { return roll; }
		public float getNick() { return 0; }
		public void updateConfig() { }
		public Controller getController() { return null; }
		public void update() { }
		public Vector<KeyAssignment> getKeyAssignmentTable() { return new Vector<KeyAssignment>(); }
		public String[] getButtonFunctions() { return new String[6]; }
		public String getStickName(int n) { return ""; }
		public String getButtonName(int n) { return ""; }
		public int getNumberSticks() { return 0; }
		public int getNumberButtons() { return 0; }
		public Component getStick(int n) { return null; }
	};

	@BeforeEach
	public void loadHelicopter() {
		// Topography holds static state, so it is reset before each helicopter is loaded and the
		// ground is put at height 0.
		Topography.reset();
		Topography.setUsualHeightOfGround(0);
		load(ResourcePathLocator.getObjectConfigFile(MODEL), 1);
	}

	/** Joins the helicopter to its configuration file, at the given visual scale, as the object factory does. */
	private void load(String config, float scale) {
		// the camera turns towards the helicopter at each reset; a simulator started by another test has given it its view
		try {
			ViewerAndListenerBehavior.getInstance().forceViewToPosition(0, 0, -6);
		} catch (NullPointerException noView) {
			ViewerAndListenerBehavior.getInstance().setView(new View());
		}
		SimulationObject object = new SimulationObject(1, MODEL, "helicopter", false, false);
		object.setVisualModel(new VisualModel(ResourceLoader.loadModel(MODEL)));
		object.getVisualModel().setScale(scale);
		heli = new Helicopter_V1_1(config, 1, object, false);
		heliTG = object.getTG();
		object.setPhysicalModel(heli);
		heli.setWindBehavior(WindBehavior.getInstance());
		object.setController(sticks);
		object.setStartPosition(new Point3f(0, 0, -6));
		heli.setStatusLine(new JTextField());
		heli.addCrashListener(() -> crashed = true);
		// The octree is made from the helicopter's box, so it has to be built after the helicopter
		// and is built again whenever load replaces it.
		octree = new OctreeBehavior(heli.getOctreeBox());
		// idle-up 2 switched from the keyboard
		ThrustStatus.updateConfiguration(sticks);
		ThrustStatus.getInstance(sticks).doIdle2Up();
	}

	/** The shipped configuration with the given tags set to the given values, in a temporary file. */
	private static String config(String... tagsAndValues) throws IOException {
		String xml = Files.readString(Path.of(ResourcePathLocator.getObjectConfigFile(MODEL)));
		// Takes name/value pairs; an odd count makes tagsAndValues[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < tagsAndValues.length; i += 2) {
			// Only the first occurrence of each tag changes, and only the text up to the next '<':
			// "<OmegaTorqueData>old text</" becomes "<OmegaTorqueData>0,1.6,15000,1.6,16000,0</".
			// The tag and the value are put into a regular expression and its replacement, so
			// characters such as $ or \ in them are read as regex syntax. A tag that is not found
			// leaves the file unchanged and raises no error.
			xml = xml.replaceFirst("<" + tagsAndValues[i] + ">[^<]*<", "<" + tagsAndValues[i] + ">" + tagsAndValues[i + 1] + "<");
		}
		Path file = Files.createTempFile("Trainer", ".xml");
		// The file is removed when the JVM exits, not after the test.
		file.toFile().deleteOnExit();
		return Files.writeString(file, xml).toString();
	}

	@AfterEach
	public void engineOff() {
		// ThrustStatus is a shared singleton; autorotation switches off the idle-up that load
		// switched on, before the next test loads its helicopter.
		ThrustStatus.getInstance(sticks).doAutoRotation();
	}

	private void fly(double seconds) {
		// end is taken from the current clock, so calls follow on from each other. The loop steps
		// while time is below end: from time 0, fly(2) runs steps at 0, 0.01 s and so on up to
		// 1.99 s, and leaves time at 2 s.
		for (long end = time + (long) (seconds * 1e9); time < end; time += FRAME) {
			heli.update(time, FRAME, TimingMode.NANOSECONDS);
			// The octree is stepped after the helicopter, with the same timestamp and frame
			// length.
			octree.update(time, FRAME, TimingMode.NANOSECONDS);
		}
	}

	private double height() {
		// Row 1 of the position column is the vertical coordinate; row 2, used by the crash test,
		// is z.
		return heli.getPosition().get(1, 0);
	}

	@Test
	public void spinsUpLiftsOffAndHovers() {
		fly(2);
		// the relative thrust is the rotor speed over the mean of the two idle-up speeds, 1900 1/min
		assertEquals(2000, heli.getRelativeMotorThrust() * 1900, 20, "rotor at the idle-up 2 speed");
		// 0.14 m is where the position sits when the skids rest on ground at height 0.
		assertEquals(0.14, height(), 0.01, "still standing on its skids");

		pitch = 0.3f;
		fly(2);
		assertTrue(height() > 2, "climbing: " + height());

		pitch = 0.1f;
		fly(2);
		double hoverHeight = height();
		fly(2);
		assertEquals(hoverHeight, height(), 0.5, "hovering");
		// Element (1,1) of the rotation matrix is the cosine of the tilt of the helicopter's up
		// axis, so more than 0.99 means a tilt of less than about 8 degrees.
		assertTrue(heli.getOrientation().get(1, 1) > 0.99, "level");

		pitch = -0.4f;
		fly(4);
		assertEquals(0.14, height(), 0.01, "landed");
		assertFalse(crashed);
	}

	@Test
	public void tippedOverItCrashesAndIsResetAfterTheDelay() {
		fly(1);
		pitch = 0.1f;
		fly(1);
		roll = 1;
		// At most 300 one-frame steps, or 3 s. The loop stops at the first frame with a crash, so
		// the delay below is counted from the crash.
		for (int i = 0; i < 300 && !crashed; i++) {
			fly(0.01);
		}
		assertTrue(crashed, "crashed");
		roll = 0;
		// 2.5 s after the crash the rotor has stopped but the helicopter is not yet back at z -6.
		// One second later it is, so the reset delay lies between these two times.
		fly(2.5);
		assertEquals(0, heli.getRelativeMotorThrust(), "rotor stopped");
		assertNotEquals(-6, heli.getPosition().get(2, 0), 0.1);
		fly(1);
		assertEquals(-6, heli.getPosition().get(2, 0), 0.01, "back at the start");
		assertEquals(1, heli.getOrientation().get(1, 1), 0.01, "upright");
	}

	@Test
	public void rollStickFollowsTheRollLimitsNotTheNickLimits() throws IOException {
		// Sets the blade and Hiller roll ranges to zero while the nick ranges keep their shipped
		// values, so a full roll stick could tip it only if roll were taken from the nick limits.
		load(config("BladeRollAngleMinMax", "0,0", "HillerRollAngleMinMax", "0,0"), 1);
		fly(1);
		pitch = 0.1f;
		fly(1);
		roll = 1;
		fly(1.5);
		assertFalse(crashed, "no cyclic roll to tip it over");
		assertTrue(heli.getOrientation().get(1, 1) > 0.99, "level");
	}

	@Test
	public void torqueIsInterpolatedBetweenTheTablePointsAroundTheRotorSpeed() throws IOException {
		// the engine's torque falls to 0 between 1500 and 1600 rotor rpm (engine rpm over the frequency ratio 10)
		load(config("OmegaTorqueData", "0,1.6,15000,1.6,16000,0"), 1);
		fly(3);
		assertEquals(1550, heli.getRelativeMotorThrust() * 1900, 50, "rotor held where the torque runs out, short of idle-up 2");
	}

	@Test
	public void aTwiceSizedHelicopterCrashesWithItsScaledRotorIntoAPlatformOverIt() {
		// Loaded again at scale 2; the helicopter from loadHelicopter is no longer stepped by fly.
		load(ResourcePathLocator.getObjectConfigFile(MODEL), 2);
		// the platform's edge reaches over the rotor disc, at 0.68 m, but stays clear of the body top, at 0.56 m
		SimulationObject platform = new SimulationObject(2, PLATFORM, "box", true, true);
		platform.setVisualModel(new VisualModel(ResourceLoader.loadModel(PLATFORM)));
		// Placed at the start point's z of -6, 1.3 to the side and 0.6 up.
		Topography.addUtility(platform, new float[] { 1.3f, 0.6f, -6 });
		// The collective stays at -1 here, so the crash comes without any lift-off.
		fly(1);
		assertTrue(crashed, "the rotor in the platform");
	}

	@Test
	public void contactPointCountLeavesOutTheRotorsAsTheContactPointsDo() {
		VisualModel model = new VisualModel(ResourceLoader.loadModel(MODEL));
		int count = model.getNumberOfContactPoints();
		assertEquals(model.getContactPoints().size(), count);
	}

	@Test
	public void autoZoomTurnsTheFieldOfViewAtTheCameraSpeed() {
		fly(0.1);
		ViewerAndListenerBehavior camera = ViewerAndListenerBehavior.getInstance();
		View view = new View();
		camera.setView(view);
		// as at startup: no object tracked while the settings (auto zoom on, 20 degrees) are applied
		camera.setObjectTG(null);
		camera.updateCameraConfiguration(true, false, false, 3, 3, 0.01f, 0.01f, 5, 0, 0, 0.35f);
		camera.setObjectTG(heliTG);
		camera.update(time, FRAME, TimingMode.NANOSECONDS);
		// The 0.35 passed to updateCameraConfiguration, plus 1 rad/s over the 0.01 s FRAME, gives
		// 0.36.
		assertEquals(0.36, view.getFieldOfView(), 1e-4, "widened by 1 rad/s for one 10 ms frame");
	}
}
