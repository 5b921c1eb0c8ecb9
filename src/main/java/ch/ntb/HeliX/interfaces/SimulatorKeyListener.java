package ch.ntb.HeliX.interfaces;

/**
 *  The notification receiver for button and key events.
 */
public interface SimulatorKeyListener {

    /**
     * The arguments arrive as an untyped Object array along with the function name.
     */
    void buttonEvent( String functionName, Object[] arguments );
    
}
