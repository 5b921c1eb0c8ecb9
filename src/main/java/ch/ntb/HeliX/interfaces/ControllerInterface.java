/*
 * Declares what an input device gives the simulator: four float control values, a JInput
 * Controller with refresh calls, key assignments and button function names.
 */
package ch.ntb.HeliX.interfaces;

import ch.ntb.HeliX.menu.controller.KeyAssignment;

import java.util.Vector;

import net.java.games.input.Component;
import net.java.games.input.Controller;

/**
 *  The controller interface can be implemented to supply different controller devices.
 */
public interface ControllerInterface {

    float getPitch();
    float getYaw();
    float getRoll();
    float getNick();
    
    void updateConfig();
    
    Controller getController();
    void update();
    
    Vector<KeyAssignment> getKeyAssignmentTable();

    String[] getButtonFunctions();
    
    /**
     * Sticks and buttons are addressed by an int index, and getNumberSticks and getNumberButtons
     * report how many there are.
     */
    String getStickName( int n );
    String getButtonName( int n );
    int getNumberSticks();
    int getNumberButtons();
    
    Component getStick( int n );
    
}
