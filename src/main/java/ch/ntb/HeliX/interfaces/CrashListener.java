package ch.ntb.HeliX.interfaces;

/**
 *  Interface for classes that will be notified when a crash occurs.
 */
public interface CrashListener {

	/**
	 * Method beeing called when a crash is detected. 
	 * Method is open for implementation.
	 */
	public void objectCrashed();
}
