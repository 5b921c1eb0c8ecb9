package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;

import java.util.Vector;

/**
 * Precomputes pointCount points on a circle around the rotor head, spanned by xAxis and zAxis. The
 * angles are i*2*pi/multiplicity, so the spacing depends on multiplicity, not on pointCount.
 */
final class RotorPositionCycle {  
		
  private int pointCount;
  private Vector positions = new Vector ();  
  private int index;   

  
  public RotorPositionCycle (Matrix rotorHeadPosition, Matrix xAxis,
                             Matrix zAxis, int pointCount, int multiplicity ) { 
    
  	this.pointCount = pointCount;
  	
    double step = 2 * Math.PI / multiplicity;
  	Matrix position;
    
    for (int i = 0; i<pointCount; i++) {
    					 
     position =  rotorHeadPosition.plus( xAxis.times(Math.cos(i*step) ).plus(
     		                             zAxis.times(Math.sin(i*step) ) ) ); 
    
     positions.add(position);		
    }  
    index = 0;
  }  
  
  public final Matrix nextPosition() {
    // advance the internal pointer (wrapping around) and return that position
  	
    index++;
    if (index >= pointCount) {
      index = 0;
    }
    return (Matrix)positions.elementAt(index);
  }
}
