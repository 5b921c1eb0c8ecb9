/*
 * Drives the PauseManager singleton by hand and checks isOn after each call. The instance is
 * shared between tests, so each test first calls setOff(2) to clear whatever an earlier test left.
 */
package ch.ntb.HeliX.simulation;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The pause rules behind Shortcuts > Pause/Resume, the pause key function and the dialogs that hold the master pause.
 */
public class PauseManagerTest {

	@Test
	public void masterPauseOverridesMenuAndRestoresTheOldState() {
		PauseManager pause = PauseManager.getInstance();
		pause.setOff(2);
		pause.setMasterOn();
		pause.setOff(2);
		pause.toogle();
		assertTrue(pause.isOn(), "while a dialog holds the master pause, Resume and the pause key are ignored");
		pause.setMasterOff();
		assertFalse(pause.isOn(), "closing the dialog restores the state from before");
	}

	@Test
	public void controllerPauseLastsUntilTheNextPollButAKeyToggleSticks() {
		PauseManager pause = PauseManager.getInstance();
		pause.setOff(2);
		// setOn(0) acts as a held controller button: update clears it, while a toogle survives
		// update.
		pause.setOn(0);
		assertTrue(pause.isOn());
		pause.update();
		assertFalse(pause.isOn(), "a held button pauses only until the next poll");
		pause.toogle();
		pause.update();
		assertTrue(pause.isOn(), "a key toggle survives the poll");
		pause.toogle();
		assertFalse(pause.isOn());
	}
}
