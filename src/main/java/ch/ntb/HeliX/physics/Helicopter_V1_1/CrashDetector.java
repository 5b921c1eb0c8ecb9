/*
 * Detects ground and obstacle contact of the helicopter by sampling points around the main and
 * tail rotors, and holds a crash state for a fixed number of steps. The constructor builds one
 * RotorPositionCycle per rotor, scaled to the visual model. checkCrash is called once per
 * simulation step. Each call that is not inside a hold takes the next point of each rotor's cycle,
 * transforms it to global coordinates and tests it against the terrain height and the Topography
 * bounding boxes. A main rotor hit starts the hold and notifies the listeners. reset clears the
 * crash state.
 */
package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;

import ch.ntb.HeliX.interfaces.CrashListener;
import ch.ntb.HeliX.physics.Topography;
import ch.ntb.HeliX.utils.MatrixOperations;
import ch.ntb.HeliX.visuals.VisualModel;

import java.util.Vector;

final class CrashDetector {

private Helicopter_V1_1 helicopter;
private int crashHoldSteps;
/**
 * Index 0 is the tail rotor and index 1 the main rotor; checkCrash reports a hit on element i as
 * i+1.
 */
private RotorPositionCycle[] elements;
private Vector crashListeners;

private boolean crashed;
private int remainingSteps;

public CrashDetector( final Helicopter_V1_1 helicopter, final VisualModel visual, final double timeStep,
  final double crashHoldTime, final Vector crashListeners ) {

	this.helicopter = helicopter;
	this.crashListeners = crashListeners;
  // Example: crashHoldTime 1 and timeStep 0.01 give 100 steps; a hold shorter than one step gives
  // 0, so the next call already ends the crash.
  crashHoldSteps = (int)Math.floor( crashHoldTime/timeStep );

  // create elements that will be used for the crash detection

  elements = new RotorPositionCycle[2];

  // main rotor
  float rotorSize = visual.getSizeOfPart( "Mainrotor" )/2;
  float scale = visual.getScale();
  // Main rotor points are spread along the local x and z directions, each scaled to half the
  // rotor's size.
  Matrix m1 = new Matrix( 3, 1 );
  m1.set( 0, 0, 1 );
  Matrix m2 = new Matrix( 3, 1 );
  m2.set( 2, 0, 1 );
  Matrix center = new Matrix( 3, 1 );
  center.set( 0, 0, helicopter.data.mainRotorPosition[0]*scale );
  center.set( 1, 0, helicopter.data.mainRotorPosition[1]*scale );
  center.set( 2, 0, helicopter.data.mainRotorPosition[2]*scale );
  elements[1] = new RotorPositionCycle( center, m1.times( rotorSize ),
                                        m2.times( rotorSize ), 15, 4 );

  // tail rotor
  rotorSize = visual.getSizeOfPart( "Tailrotor" )/2;
  float bboxSize = 0.6f*rotorSize;
  center = new Matrix( 3, 1 );
  center.set( 0, 0, helicopter.data.tailRotorPosition[0]*scale );
  center.set( 1, 0, helicopter.data.tailRotorPosition[1]*scale );
  center.set( 2, 0, helicopter.data.tailRotorPosition[2]*scale );
  Matrix axis = new Matrix( 3, 1 );
  axis.set( 0, 0, helicopter.data.tailRotorTurnAxis[0] );
  axis.set( 1, 0, helicopter.data.tailRotorTurnAxis[1] );
  axis.set( 2, 0, helicopter.data.tailRotorTurnAxis[2] );
  axis.timesEquals( 1.0/axis.norm2() );
  // Both vectors are perpendicular to the normalised tail rotor axis; m2 is built from the already
  // replaced m1, and both are scaled by 0.6 of half the tail rotor size.
  m1 = MatrixOperations.crossProduct( m1, axis );
  m2 = MatrixOperations.crossProduct( m1, axis );
  elements[0] = new RotorPositionCycle( center, m1.times( bboxSize ), m2.times( bboxSize ), 7, 3 );

	reset();

  }


public final void reset() {
	crashed = false;
	remainingSteps = 0;
  }



public final int checkCrash() {

  final int NO_CRASH = 0;

  int crashIndex = NO_CRASH;

	// While crashed, each call returns 2 and counts down remainingSteps. The call on which the
	// count reaches zero or less returns NO_CRASH.
	if( crashed ) {
   crashIndex = 2;
		// still lying
    --remainingSteps;
		if( remainingSteps<=0 ) { // crash is over
			crashed = false;
      crashIndex = NO_CRASH;
			}
		}
	else { // not crashed yet, check if there has been one

		// A tail rotor hit sets 1 and the main rotor is still checked, which can raise the result
		// to 2.
		for( int i=0; i<elements.length && crashIndex<i+1; ++i ) {
			// check crash of i-th element
			if( elements[i]!=null ) { // elements[i] is defined
				Matrix realTimePosition = elements[i].nextPosition();
				Matrix position = helicopter.toGlobalPosition( realTimePosition );
				double x = position.get(0,0);
				double y = position.get(1,0);
				double z = position.get(2,0);
				double deltaHeight = y - Topography.getHeight(x,z);
				if( deltaHeight<0 ) { // helicopterbautteil is under the ground
         crashIndex = i+1;
					}
				Vector boundingBoxes = Topography.getBoundingBoxes();
				int boxes = boundingBoxes.size();
				// then check for all bounding boxes
				for( int j=0; j<boxes & crashIndex<i+1; ++j ) {
					// Each box is read as an x range in entries 0 and 1, a y range in 2 and 3 and
					// a z range in 4 and 5, all with strict bounds.
					float box[] = (float[])boundingBoxes.elementAt(j);
					if( y<box[3] && y>box[2] ) {
						if( x>box[0] && x<box[1] ) { 
							if( z>box[4] && z<box[5] ) {
                crashIndex = i+1;
								}
							}
						}
					}
				}
			}
      
		// Only 2, a main rotor hit, starts the hold and notifies the listeners; a tail rotor hit
		// returns 1 without changing the state.
		if( crashIndex>1 ) {
			crashed = true;
			remainingSteps = crashHoldSteps;
			// call listeners
			for( int i=0; i<crashListeners.size(); ++i ) {
				((CrashListener)crashListeners.elementAt(i)).objectCrashed();
				}
			}
		}
	return crashIndex;
  }

  
}
