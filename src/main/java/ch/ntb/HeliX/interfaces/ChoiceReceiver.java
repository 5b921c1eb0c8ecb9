package ch.ntb.HeliX.interfaces;

/**
 *  The callback receiver of a source selection popups
 */
public interface ChoiceReceiver {

    /**
     * Callbacks from a selection popup; none of them return a value.
     */
    void choiceDone( String from, String choice, String path );
    void choiceCancelled();
    void utilityConfigDone( String command, String path, float[] transform );
    
}
