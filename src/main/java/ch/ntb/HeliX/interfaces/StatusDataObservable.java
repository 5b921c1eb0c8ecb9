package ch.ntb.HeliX.interfaces;

/**
 * Observable Interface that is used by status data outputs.
 */
public interface StatusDataObservable {

	void addStatusDataListener( StatusDataListener sdl );
	/**
	 * Intended to update every listener added through addStatusDataListener.
	 */
	void notifyListeners();
	
}
