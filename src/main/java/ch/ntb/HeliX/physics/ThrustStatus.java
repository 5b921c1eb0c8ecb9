package ch.ntb.HeliX.physics;

import ch.ntb.HeliX.interfaces.ControllerInterface;
import ch.ntb.HeliX.menu.controller.KeyAssignment;

import java.util.Vector;

/**
 * This class contains the status of the thrust: idleup 1, idleup 2, autorotation.
 * 
 */
public class ThrustStatus {

	/**
	 * The values are powers of two, but getThrustStatus returns only one of them.
	 */
	public static final int IS_NONE = 0;
	public static final int IS_AUTOROTATION = 1;
	public static final int IS_IDLEUP1 = 2;
	public static final int IS_IDLEUP2 = 4;

	/**
	 * All state is static and shared. The controller is used only on the first getInstance call.
	 */
	private static ThrustStatus instance;

	private static boolean autoRotationAvailable;
	private static boolean idleUp1Available;
	private static boolean idleUp2Available;
	private static boolean idleUp1Active;
	private static boolean idleUp2Active;
	private static boolean autoRotationActive;
	/**
	 * A mode is "available" when no button is assigned to it. Button-driven modes set pending, and
	 * checkCurrentFlags copies pending into active.
	 */
	private static boolean idleUp1Pending;
	private static boolean idleUp2Pending;
	private static boolean autoRotationPending;

	private ThrustStatus(ControllerInterface controller) {
		updateConfiguration(controller);
	}

	/**
	 * This method resets the pending flags of the idle ups and autorotation
	 * that are not switched by a button.
	 */
	public void resetCurrentFlags() {

		// A button-driven mode stays active only while its button keeps setting it pending between
		// resets.
		if (!idleUp1Available) {
			idleUp1Pending = false;
		}
		if (!idleUp2Available) {
			idleUp2Pending = false;
		}
		if (!autoRotationAvailable) {
			autoRotationPending = false;
		}
	}

	/**
	 * This method checks what's the current idleup (once per physical time
	 * step). It only has to set 'active=pending' if the flag is not
	 * 'available'. If there's 'idleUp1Available', the flags have not
	 * changed and moreover will be set by 'doIdle1Up();'.
	 * <p>
	 * getThrustStatus() returns the current idleup to the physical model when
	 * generating the power of the motor.
	 */
	public void checkCurrentFlags() {

		if (!idleUp1Available) {
			idleUp1Active = idleUp1Pending;
		}
		if (!idleUp2Available) {
			idleUp2Active = idleUp2Pending;
		}
		if (!autoRotationAvailable) {
			autoRotationActive = autoRotationPending;
		}
	}

	public void doAutoRotation() {

		// Key-driven modes switch each other off. Button-driven modes set only their own flag, so
		// several can be active at once.
		if (!autoRotationAvailable) { // set pending autorotation
			autoRotationPending = true;
		} else { // set active autorotation
			autoRotationActive = true;
			idleUp1Active = false;
			idleUp2Active = false;
		}
	}

	public void doIdle1Up() {

		if (!idleUp1Available) { //set pending idleup 1
			idleUp1Pending = true;
		} else { // set active idleup 1
			idleUp1Active = true;
			autoRotationActive = false;
			idleUp2Active = false;
		}
	}

	public void doIdle2Up() {

		if (!idleUp2Available) { // set pending idleup 2
			idleUp2Pending = true;
		} else { // set active idleup 2
			idleUp2Active = true;
			idleUp1Active = false;
			autoRotationActive = false;
		}
	}

	public static ThrustStatus getInstance(ControllerInterface controller) {

		if (instance == null) {
			instance = new ThrustStatus(controller);
		}
		return instance;
	}

	public static void updateConfiguration(ControllerInterface controller) {

		Vector keyAssigns = controller.getKeyAssignmentTable();
		String[] buttonFuncs = controller.getButtonFunctions();

		// Every mode starts key-driven and becomes button-driven if any button function names it.
		// Null entries are skipped.
		autoRotationAvailable = true;
		idleUp1Available = true;
		idleUp2Available = true;

		for (int i = 0; i < keyAssigns.size(); i++) {
			((KeyAssignment) keyAssigns
					.elementAt(i)).getFunction();
		}
		for (int i = 0; i < buttonFuncs.length; i++) {
			if (buttonFuncs[i] == null) {
				continue;
			}
			if (buttonFuncs[i].equals("idleUp1")) {
				idleUp1Available = false;
			} else if (buttonFuncs[i].equals("idleUp2")) {
				idleUp2Available = false;
			} else if (buttonFuncs[i].equals("autoRotation")) {
				autoRotationAvailable = false;
			}
		}
	}

	public int getThrustStatus() {

		// Priority order: autorotation, then idle up 2, then idle up 1.
		if (autoRotationActive)
			return IS_AUTOROTATION;
		if (idleUp2Active)
			return IS_IDLEUP2;
		if (idleUp1Active)
			return IS_IDLEUP1;
		return IS_NONE;
	}
}
