/*
 * Gives the single shared FreezeManager, whose on and off state comes from KeysAndButtonsManager;
 * the private constructor keeps any other code from making a second one.
 */
package ch.ntb.HeliX.simulation;

public class FreezeManager extends KeysAndButtonsManager {
	
	/**
	 * Created lazily and without synchronization, so the first call to getInstance should come
	 * from a single thread.
	 */
	private static FreezeManager instance;
	
	private FreezeManager() {
	    
    }
	
	public static FreezeManager getInstance() {
		if (instance == null) {
			instance = new FreezeManager();
		}
		return instance;
	}
}
