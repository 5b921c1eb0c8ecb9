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

import java.util.Vector;

import javax.swing.JTextField;

import net.java.games.input.Component;
import net.java.games.input.Controller;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Point3f;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.scenegraph.View;

/**
 * The shipped helicopter on its own physics, joined as the object factory joins it and stepped frame by frame with
 * its contact octree: idle-up spins the rotor up, raised collective lifts it off, the hover collective holds it, and
 * tipping it over near the ground crashes it and puts it back at the start after the crash delay.
 */
public class TrainerFlightTest {

	private static final String MODEL = "ressources/models/helicopter/Trainer/Trainer.obj";
	private static final long FRAME = 10000000L;

	private float pitch = -1;
	private float roll;
	private boolean crashed;
	private long time;
	private Helicopter_V1_1 heli;
	private OctreeBehavior octree;

	/** The pilot's sticks. */
	private final ControllerInterface sticks = new ControllerInterface() {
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
		Topography.reset();
		Topography.setUsualHeightOfGround(0);
		// the camera turns towards the helicopter at each reset; a simulator started by another test has given it its view
		try {
			ViewerAndListenerBehavior.getInstance().forceViewToPosition(0, 0, -6);
		} catch (NullPointerException noView) {
			ViewerAndListenerBehavior.getInstance().setView(new View());
		}
		SimulationObject object = new SimulationObject(1, MODEL, "helicopter", false, false);
		object.setVisualModel(new VisualModel(ResourceLoader.loadModel(MODEL)));
		heli = new Helicopter_V1_1(ResourcePathLocator.getObjectConfigFile(MODEL), 1, object, false);
		object.setPhysicalModel(heli);
		heli.setWindBehavior(WindBehavior.getInstance());
		object.setController(sticks);
		object.setStartPosition(new Point3f(0, 0, -6));
		heli.setStatusLine(new JTextField());
		heli.addCrashListener(() -> crashed = true);
		octree = new OctreeBehavior(heli.getOctreeBox());
		// idle-up 2 switched from the keyboard
		ThrustStatus.updateConfiguration(sticks);
		ThrustStatus.getInstance(sticks).doIdle2Up();
	}

	@AfterEach
	public void engineOff() {
		ThrustStatus.getInstance(sticks).doAutoRotation();
	}

	private void fly(double seconds) {
		for (long end = time + (long) (seconds * 1e9); time < end; time += FRAME) {
			heli.update(time, FRAME, TimingMode.NANOSECONDS);
			octree.update(time, FRAME, TimingMode.NANOSECONDS);
		}
	}

	private double height() {
		return heli.getPosition().get(1, 0);
	}

	@Test
	public void spinsUpLiftsOffAndHovers() {
		fly(2);
		// the relative thrust is the rotor speed over the mean of the two idle-up speeds, 1900 1/min
		assertEquals(2000, heli.getRelativeMotorThrust() * 1900, 20, "rotor at the idle-up 2 speed");
		assertEquals(0.14, height(), 0.01, "still standing on its skids");

		pitch = 0.3f;
		fly(2);
		assertTrue(height() > 2, "climbing: " + height());

		pitch = 0.1f;
		fly(2);
		double hoverHeight = height();
		fly(2);
		assertEquals(hoverHeight, height(), 0.5, "hovering");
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
		for (int i = 0; i < 300 && !crashed; i++) {
			fly(0.01);
		}
		assertTrue(crashed, "crashed");
		roll = 0;
		fly(2.5);
		assertEquals(0, heli.getRelativeMotorThrust(), "rotor stopped");
		assertNotEquals(-6, heli.getPosition().get(2, 0), 0.1);
		fly(1);
		assertEquals(-6, heli.getPosition().get(2, 0), 0.01, "back at the start");
		assertEquals(1, heli.getOrientation().get(1, 1), 0.01, "upright");
	}
}
