package ch.ntb.HeliX.simulation;

/**
 * Tracks one on/off switch that can be flipped or set on and off. When caller 0 turns it on it
 * becomes momentary, and the next update switches it off again. A master override forces it on,
 * saving the previous state and restoring it later.
 */
public abstract class KeysAndButtonsManager
{
	private boolean status = false;
	private boolean statusBack;
	private boolean masterMode = false;
	private boolean setFromController = false;
	
	
	protected KeysAndButtonsManager() {}
	
	public void toogle() {
		if (!masterMode) {
			status = !status;
			setFromController = false;
		}
	}
	
	public void setOn(int whoCalled) {
		if (!masterMode) {
			status = true;
		}
		if (whoCalled == 0) {
			setFromController = true;
		} else {
			setFromController = false;
		}
	}
	
	public void setOff(int whoCalled) {
		if (!masterMode) {
			status = false;
			setFromController = false;
		}
	}
	
	public void update() {	
		if (!masterMode && setFromController) {
			status = false;
			setFromController = false;
		}
	}
	
	public void setMasterOn() {
		statusBack = status;
		masterMode = true;
		status = true;
	}
	
	public void setMasterOff() {
		status = statusBack;
		masterMode = false;
	}
	
	public boolean isOn() {
		return status;
	}
	
}
