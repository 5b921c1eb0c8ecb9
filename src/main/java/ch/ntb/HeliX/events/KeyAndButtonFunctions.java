/*
 * Collects the actions that keys, controller buttons and menu entries can trigger. Each action
 * takes one of the three caller constants, so the same action can behave differently for each
 * input source. The constructor stores the simulation in a static field that the reset, reload,
 * zoom, store-position, tail-crash and thrust-mode actions read. An instance must therefore be
 * built before those actions run, and all instances share the simulation passed most recently.
 * Pause and freeze toggle only for keyboard input; from any other source they always switch on.
 */
package ch.ntb.HeliX.events;

import ch.ntb.HeliX.behaviors.ScreenshotBehavior;
import ch.ntb.HeliX.interfaces.SimulationInterface;
import ch.ntb.HeliX.physics.ThrustStatus;
import ch.ntb.HeliX.simulation.FreezeManager;
import ch.ntb.HeliX.simulation.PauseManager;

public class KeyAndButtonFunctions {

    public static final int CALLED_FROM_CONTROLLER = 0;
    public static final int CALLED_FROM_KEYBOARD = 1;
    public static final int CALLED_FROM_MENU = 2;

    /**
     * Static, so constructing a second instance replaces the simulation used by every instance.
     */
    private static SimulationInterface simulation;

    /**
     * initialize the key and button mappings
     * 
     * @param sim
     *            the simulation
     */
    public KeyAndButtonFunctions(SimulationInterface sim){
        simulation = sim;
    }

    // *************************
    // Different possible functions
    // *************************
    public void none(int whoCalled){

    }

    public void screenshot(int whoCalled){
        ScreenshotBehavior.getInstance().takeScreenshot();
    }

    public void pause(int whoCalled){
        if(whoCalled == CALLED_FROM_KEYBOARD){
            PauseManager.getInstance().toogle();
        }else{
            // if not called from the keyboard, the simulation always needs to be paused.
            PauseManager.getInstance().setOn(CALLED_FROM_CONTROLLER);
        }
    }

    public void reset(int whoCalled){
        simulation.resetObjects();
    }

    public void relaod(int whoCalled){
        simulation.updateObjects();
    }

    public void zoom_In(int whoCalled){
        // Controller input zooms in steps of 0.01, a hundredth of the 1.0 step used for keyboard
        // and menu input.
        if(whoCalled == CALLED_FROM_CONTROLLER){
            simulation.zoomIn(0.01f);
        }else{
            simulation.zoomIn(1.0f);
        }
    }

    public void zoom_Out(int whoCalled){
        // Same split as zooming in: 0.01 per controller call, 1.0 otherwise.
        if(whoCalled == CALLED_FROM_CONTROLLER){
            simulation.zoomOut(0.01f);
        }else{
            simulation.zoomOut(1.0f);
        }
    }

    public void autoRotation(int whoCalled){
        // The thrust status is fetched for the simulation's current controller on every call
        // rather than cached.
        ThrustStatus.getInstance(simulation.getController()).doAutoRotation();
    }

    public void idleUp1(int whoCalled){
        ThrustStatus.getInstance(simulation.getController()).doIdle1Up();
    }

    public void idleUp2(int whoCalled){
        ThrustStatus.getInstance(simulation.getController()).doIdle2Up();
    }

    public void StorePos(int whoCalled){
        simulation.storePosition();
    }

    public void tailCrash(int whoCalled){
        simulation.simulateTailCrash();
    }

    public void freezeView(int whoCalled){
        if(whoCalled == CALLED_FROM_KEYBOARD){
            FreezeManager.getInstance().toogle();
        }else{
            // if not called from the keyboard, the view always needs to be frozen.
            FreezeManager.getInstance().setOn(CALLED_FROM_CONTROLLER);
        }
    }
    // ************
    // End of different possible functions
    // ***********
}
