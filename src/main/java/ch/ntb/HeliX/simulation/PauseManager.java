/*
 * Provides one shared pause switch, created on the first getInstance call, with all toggle and
 * override behavior inherited.
 */
package ch.ntb.HeliX.simulation;

public class PauseManager extends KeysAndButtonsManager {
	
	private static PauseManager instance;
	
	private PauseManager() {
	    
    }
	
	public static PauseManager getInstance() {
		if (instance == null) {
			instance = new PauseManager();
		}
		return instance;
	}
}
