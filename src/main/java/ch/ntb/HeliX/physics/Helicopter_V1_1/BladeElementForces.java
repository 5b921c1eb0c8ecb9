/*
 * Computes main-rotor forces and moments by blade-element theory on a fixed polar grid. The grid
 * pairs Gauss-Legendre radial nodes with evenly spaced azimuth angles. The constructor derives the
 * aerodynamic coefficients, builds the grid through initBladeElements and stores each element's
 * position relative to the body. Each computeForces call takes wind, inflow and body motion from
 * the model, evaluates lift and drag at every element and integrates them. It then writes thrust,
 * rotor moment and in-plane drag force and moment into matrices supplied by the caller. The
 * per-element arrays are fields overwritten on every call, and getThrust and getStallRatio report
 * values left by the latest call.
 */
package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;

import ch.ntb.HeliX.physics.PhysicalModel;
import ch.ntb.HeliX.utils.MatrixOperations;

final class BladeElementForces {

  /**
   * Sixteen azimuth stations, so neighbouring stations are 2*pi/16 (22.5 degrees) apart; every
   * per-element array is sized radialElements by azimuthSteps.
   */
  private int    azimuthSteps = 16;
  /**
   * Must equal the length of gaussWeights and gaussNodes, which are read at indices 0 to
   * radialElements-1, so changing it needs matching node and weight tables.
   */
  private int    radialElements = 4;  
  // 4-point Gauss-Legendre quadrature weights and nodes
  private double [] gaussWeights = {0.347854845137454, 0.652145154862546, 
                                    0.652145154862546, 0.347854845137454};
  /**
   * The nodes lie in [-1, 1]. initBladeElements maps them onto [innerRadius, outerRadius].
   */
  private double [] gaussNodes = {-0.861136311594053, -0.339981043584856,
                                  0.339981043584856,  0.861136311594053};    
  
  /**
   * Quadrature weight per radial ring, already divided by azimuthSteps so that a ring's sum over
   * all azimuths becomes an azimuth mean.
   */
  private double [] segmentWeights;
  private double [] radii;
  private double [] azimuths;  
  private double [] cosAzimuth; 
  private double [] sinAzimuth;
  /**
   * In-plane offsets r*sin and r*cos of each element from the rotor head, used by the
   * forward-flight coupling term in computeForces.
   */
  private double [][] localX;
  private double [][] localZ;
  /**
   * Per-element results of the latest computeForces, indexed [radial][azimuth].
   */
  private double [][] xForce;
  private double [][] vertForce;
  private double [][] zForce;
  private double [][] rollMoment;
  private double [][] yawMoment;
  private double [][] nickMoment;
  private double [][] tangForce;
  private double [][] vLocalX;
  private double [][] vLocalY;
  private double [][] vLocalZ;
  private double [][] angleOfAttack;
  private double [][] coefLift;
  private double [][] coefDrag;
  private double [][] velTotSquare;
  private double [][] tangentialVelocity;
  private double [][] localAngle;
  /**
   * Per-ring sums over azimuth, reset at the start of each summation pass.
   */
  private double [] xForceSegmentSum;
  private double [] vertForceSegmentSum;
  private double [] zForceSegmentSum;
  private double [] rollMomentSegmentSum; 
  private double [] yawMomentSegmentSum;
  private double [] nickMomentSegmentSum;
  /**
   * Body-frame position of each element: the rotor head plus its in-plane offset, at the head's
   * own y.
   */
  private Matrix[][] elementPosition;
  private double outerRadius;
  private double innerRadius;    
  private PhysicalModel model; 
  private double bladeChord;  
  private double liftSlope;
  private double autorotationLiftSlope;
  private final Matrix rotorHead;    
  /**
   * Set to +1 or -1; it flips the rotation terms, the cyclic signs and the signs of the output
   * moments.
   */
  private int senseOfOrientation; 
  private double dragCoef;  
  private double inducedDragCoef;
  private double additionalLinearAirResistance;
  private double additionalLinearPitchAirResistance;
  private double aspectRatio;
  private double bladeCount;
  private double rhoAir;
  private double stallAngle;
  private double stallOmega;
  private double verticalClimbFactor;
  private double eulerFlowFactor;
  private double thrust;
  private double rollNickCouplingForwardFlight;
  private double stallRatio;

  /**
   * Needs innerRadius and outerRadius already set. Example: inner 0.1 and outer 0.7 give centre
   * 0.4 and half-width 0.3, so node -0.861 lands at r of about 0.142 with weight 0.348*0.3/16,
   * about 0.0065.
   */
  private void initBladeElements() {
 	
    segmentWeights= new double[radialElements];
    radii = new double[radialElements]; 	
  	for (int i = 0; i < radialElements; i++) {
  		radii[i] = 0.5*(outerRadius + innerRadius) + 
  		          0.5*(outerRadius - innerRadius)*gaussNodes[i];
  		segmentWeights[i] = gaussWeights[i]*0.5*(outerRadius-innerRadius)/azimuthSteps;  		          
  	}
  	azimuths = new double[azimuthSteps];
    cosAzimuth = new double[azimuthSteps];
    sinAzimuth = new double[azimuthSteps];
    for (int i = 0; i < azimuthSteps; i++) {	
      // Azimuth i is 2*pi*i/azimuthSteps, covering [0, 2*pi) without repeating 2*pi; cos and sin
      // are cached because computeForces reads them for every element on every call.
      azimuths[i]    = (2*i)* Math.PI / azimuthSteps;
      cosAzimuth[i] = Math.cos(azimuths[i]);
      sinAzimuth[i] = Math.sin(azimuths[i]);
    }
    localX = new double[radialElements][azimuthSteps];
    localZ = new double[radialElements][azimuthSteps];
    
    xForce= new double[radialElements][azimuthSteps];
    vertForce= new double[radialElements][azimuthSteps];
    zForce = new double[radialElements][azimuthSteps];
    rollMoment= new double[radialElements][azimuthSteps];
    yawMoment= new double[radialElements][azimuthSteps];
    nickMoment = new double[radialElements][azimuthSteps];
    tangForce = new double[radialElements][azimuthSteps];
    
  	vLocalX = new double[radialElements][azimuthSteps];
  	vLocalY = new double[radialElements][azimuthSteps];
    vLocalZ = new double[radialElements][azimuthSteps];
    angleOfAttack = new double[radialElements][azimuthSteps];
    coefLift= new double[radialElements][azimuthSteps];
  	coefDrag = new double[radialElements][azimuthSteps];
    velTotSquare = new double[radialElements][azimuthSteps];
    tangentialVelocity = new double[radialElements][azimuthSteps];
    localAngle = new double[radialElements][azimuthSteps];
   
    xForceSegmentSum = new double[radialElements];
    vertForceSegmentSum = new double[radialElements];
    zForceSegmentSum = new double[radialElements];
    rollMomentSegmentSum = new double[radialElements];  
    yawMomentSegmentSum = new double[radialElements];
    nickMomentSegmentSum = new double[radialElements];
  }

  /**
   * initBladeElements must run before elementPosition is filled, since that loop reads radii,
   * sinAzimuth, cosAzimuth and the localX and localZ arrays it allocates.
   */
  public BladeElementForces(PhysicalModel hel, Matrix rotorHead, double bladeCount, 
  		double bladeChord, double rhoAir, double maxRad, double minRad,  
  		double airResistanceMultiplierM, double airResistanceMultiplierN, double liftMultiplier,
  		double autorotationLiftMultiplier, int senseOfOrientation, double additionalLinearAirResistance,
  		double additionalLinearPitchAirResistance, double stallAngle, double stallOmega,
        double eulerFlowMagicNumber4, double tipLossFactor, double verticalClimbFactor,
        double rollNickCouplingForwardFlight) {  	

    this.verticalClimbFactor = verticalClimbFactor;
    this.rollNickCouplingForwardFlight = rollNickCouplingForwardFlight;
    // With the config default of 1 this is 0.2, the share of the element's own body velocity added
    // to its in-plane airflow.
    this.eulerFlowFactor = eulerFlowMagicNumber4*0.2;
    this.bladeCount = bladeCount;    
    this.bladeChord = bladeChord;
  	this.rhoAir = rhoAir;       
    // Only the integration's outer limit is scaled by tipLossFactor. The aspect ratio below still
    // uses the unscaled maxRad.
    this.outerRadius = maxRad*tipLossFactor;   
    this.innerRadius = minRad; 
    this.model = hel;    
    this.rotorHead = rotorHead;   
    this.senseOfOrientation = senseOfOrientation;        
    this.additionalLinearAirResistance = additionalLinearAirResistance;
    this.additionalLinearPitchAirResistance = additionalLinearPitchAirResistance; 	
     
    // This is the aspect ratio. liftSlope is the finite-wing lift slope 2*pi*AR/(AR+2) times
    // liftMultiplier, e.g. AR 10 gives 5.24*liftMultiplier. airResistanceMultiplierM is divided by
    // 100 to give the profile drag coefficient.
    this.aspectRatio =  (maxRad - minRad)/bladeChord;        
    this.liftSlope = 2 * Math.PI * aspectRatio/(aspectRatio + 2) * liftMultiplier;
    this.autorotationLiftSlope = 2 * Math.PI * aspectRatio/(aspectRatio + 2) * autorotationLiftMultiplier;
    this.dragCoef  =  airResistanceMultiplierM*0.01;
    // Grows with liftSlope squared: AR 10 and liftSlope 5.24 give 27.4/31.4, about 0.87 times
    // airResistanceMultiplierN. It uses liftSlope even when computeForces runs with the
    // autorotation slope.
    this.inducedDragCoef = liftSlope*liftSlope/(Math.PI*aspectRatio)*airResistanceMultiplierN;
    this.stallAngle = stallAngle;
    this.stallOmega = stallOmega;
    // getThrust returns 0 until the first computeForces call.
    this.thrust = 0.0;
  			
 	initBladeElements();
 	
 	elementPosition = new Matrix[radialElements][azimuthSteps];  	
  	for (int j = 0; j < radialElements; j++) {
  		for (int i = 0; i < azimuthSteps; i++) {
  			elementPosition[j][i] = new Matrix(3,1);
  		  // At azimuth 0 an element lies along +z from the head, at pi/2 along +x.
  		  elementPosition[j][i].set(0,0,rotorHead.get(0,0) + radii[j]*sinAzimuth[i]);
  		  elementPosition[j][i].set(1,0,rotorHead.get(1,0));
  		  elementPosition[j][i].set(2,0,rotorHead.get(2,0) + radii[j]*cosAzimuth[i]); 
          localX[j][i] = radii[j]*sinAzimuth[i];
          localZ[j][i] = radii[j]*cosAzimuth[i];
  		}
  	}
  }
  
  /**
   * Writes its results into the four 3x1 matrices passed in and returns
   * senseOfOrientation*localOmega times the yaw moment. The per-element arrays are reused on every
   * call.
   */
  public final double computeForces(double colPitch, double cyclicNick, double cyclicRoll, 
                     Matrix thrustForce, Matrix rotorMoment, Matrix airResistanceForce,
                     Matrix airResistanceMoment, Matrix inflow, double localOmega,
                     Matrix windVelocity, boolean isAutorotation) {

    // Counts elements whose lift is zeroed by stall in this call.
    int badStallCount = 0;
    double airflowX;
    double airflowY;
    double airflowZ;
  	double inflowY;
    // The cyclic inputs are scaled by senseOfOrientation, as are the rotational velocity terms
    // below.
    double cyclus1 = senseOfOrientation*cyclicRoll;
    double cyclus2 = -senseOfOrientation*cyclicNick;
    Matrix localWind;
    Matrix velocity;
    double cLift = liftSlope;
    if (isAutorotation)
   	  cLift = autorotationLiftSlope;
    
  	// The wind is negated before conversion, so the airflow is the air's motion relative to a body
  	// at rest, plus the inflow vector.
  	localWind  = model.toLocal(windVelocity.times(-1));
  	airflowX = localWind.get(0,0) + inflow.get(0,0);
    airflowY = localWind.get(1,0) + inflow.get(1,0);
    airflowZ = localWind.get(2,0) + inflow.get(2,0);
    // Only the vertical inflow component feeds the roll-nick coupling term below.
    inflowY = inflow.get(1,0);
    
    for (int j = 0; j < radialElements; j++) {
    	for (int i = 0; i < azimuthSteps; i++) {

       	// Body-frame velocity of this element's point from the model's motion, before rotor spin
       	// is added.
       	velocity = model.calcLocalVelocityOfPoint(elementPosition[j][i]);
       	         	
        // Rotation adds s*omega*r*cos to x and -s*omega*r*sin to z; projected on the blade tangent
        // below this gives exactly omega*r, e.g. 150 rad/s at r 0.5 m yields 75 m/s in still air
        // for either sense.
        vLocalX[j][i] =  senseOfOrientation*localOmega*radii[j]*cosAzimuth[i]
        		          + airflowX + eulerFlowFactor*velocity.get(0,0);  
        // Climb velocity scaled by verticalClimbFactor, minus a term proportional to vertical
        // inflow and to the dot product of the element's in-plane offset with the body's in-plane
        // velocity; a coupling factor of 0 removes that term.
        vLocalY[j][i] =  airflowY + velocity.get(1,0)*verticalClimbFactor
        	            - rollNickCouplingForwardFlight*inflowY*(localX[j][i]*
        	            	velocity.get(0,0)+localZ[j][i]*velocity.get(2,0)); 

        vLocalZ[j][i] = -senseOfOrientation*localOmega*radii[j]*sinAzimuth[i]
          		          + airflowZ + eulerFlowFactor*velocity.get(2,0);
     
        // Collective plus a once-per-revolution cyclic: cyclus2 peaks at azimuth 0, cyclus1 at
        // pi/2.
        localAngle[j][i] = colPitch + cyclus2*cosAzimuth[i] + cyclus1*sinAzimuth[i];      				

        tangentialVelocity[j][i] = senseOfOrientation*(vLocalX[j][i]*cosAzimuth[i] 
        		          - vLocalZ[j][i]*sinAzimuth[i]);
    
        // Subtracting the inflow angle atan2(vertical, tangential) leaves the angle between chord
        // and local airflow; atan2 stays defined when tangential velocity is zero or negative.
        angleOfAttack[j][i] = localAngle[j][i] - Math.atan2(vLocalY[j][i] ,tangentialVelocity[j][i]); 
     
        velTotSquare[j][i] = tangentialVelocity[j][i]*tangentialVelocity[j][i] 
        		            + vLocalY[j][i]*vLocalY[j][i];

        // Lift and induced drag use the sine of the angle, so the lift coefficient never exceeds
        // cLift in size, reached at plus or minus 90 degrees, and near zero it matches cLift times
        // the angle.
        double mue =Math.sin(angleOfAttack[j][i]);

        // Stall applies only in autorotation, below stallOmega, with a positive stallAngle. A
        // stalled element loses its lift but keeps its drag.
        if (localOmega < stallOmega && stallAngle > 0.0
            && Math.abs(angleOfAttack[j][i]) > stallAngle && isAutorotation) {
          badStallCount++;
          coefLift[j][i] = 0.0;
        }
        else
          coefLift[j][i] = cLift*mue;

        // Profile plus induced drag, so the drag coefficient never falls below dragCoef.
        coefDrag[j][i] = dragCoef + inducedDragCoef*mue*mue;
        // localAngle minus angleOfAttack is the inflow angle phi. Vertical force is V²(CL cos phi
        // - CD sin phi) and tangential force -V²(CL sin phi + CD cos phi), both still without
        // 0.5*rho*chord*blades.
        vertForce[j][i] = velTotSquare[j][i]*coefLift[j][i]*
        		           Math.cos(localAngle[j][i]-angleOfAttack[j][i])-
        	                 coefDrag[j][i]*velTotSquare[j][i]*
        	                 Math.sin(localAngle[j][i]-angleOfAttack[j][i]);
        
        tangForce[j][i] = -coefLift[j][i]*velTotSquare[j][i]*
        		              Math.sin(localAngle[j][i]-angleOfAttack[j][i])-
        	                  coefDrag[j][i]*velTotSquare[j][i]*
        	                  Math.cos(localAngle[j][i]-angleOfAttack[j][i]);

        // The tangential force is turned into body x and z by the azimuth, and its arm r gives the
        // yaw moment.
        xForce[j][i] = senseOfOrientation*cosAzimuth[i]*tangForce[j][i];
	
        zForce[j][i] = -senseOfOrientation*sinAzimuth[i]*tangForce[j][i];            

        yawMoment[j][i]  = -senseOfOrientation*tangForce[j][i]*radii[j];
        
        // Vertical force at azimuth 0 (on +z) makes the roll moment, and at pi/2 (on +x) the nick
        // moment.
        rollMoment[j][i] = -vertForce[j][i]*radii[j]*cosAzimuth[i];
        
        nickMoment[j][i]  =  vertForce[j][i]*radii[j]*sinAzimuth[i];           
      }
    }
    double xForceResult = 0;
    double vertForceResult = 0;
    double zForceResult = 0;
    double  rollMomentResult = 0;
	double yawMomentResult = 0;
	double nickMomentResult = 0;

    // Ring sums are reset here because the arrays are fields kept between calls.
    for(int j = 0; j < radialElements; j++){
        xForceSegmentSum[j] = 0;
        vertForceSegmentSum[j] = 0;
        zForceSegmentSum[j] = 0;
        rollMomentSegmentSum[j] = 0;
        yawMomentSegmentSum[j] = 0;
        nickMomentSegmentSum[j] = 0;
        
    	for(int i = 0; i < azimuthSteps; i++){
    		xForceSegmentSum[j] += xForce[j][i];  
    		vertForceSegmentSum[j] +=vertForce[j][i]; 
    		zForceSegmentSum[j] += zForce[j][i];  
    		rollMomentSegmentSum[j]  += rollMoment[j][i];
    		yawMomentSegmentSum[j] += yawMoment[j][i];
    		nickMomentSegmentSum[j] += nickMoment[j][i];            
        }
    	// Weighting each ring's azimuth sum with segmentWeights realises the radial Gauss integral
    	// of the azimuth mean.
    	xForceResult +=xForceSegmentSum[j]*segmentWeights[j];  
    	vertForceResult +=vertForceSegmentSum[j]*segmentWeights[j]; 
    	zForceResult +=zForceSegmentSum[j]*segmentWeights[j]; 
    	rollMomentResult += rollMomentSegmentSum[j]*segmentWeights[j]; 

    	yawMomentResult +=yawMomentSegmentSum[j]*segmentWeights[j]; 
    	nickMomentResult +=nickMomentSegmentSum[j]*segmentWeights[j]; 
    }
    
    // final results    
    xForceResult    *= 0.5*rhoAir*bladeCount*bladeChord; 
    // The common factor 0.5*rho*bladeCount*chord is applied once to the weighted sums.
    vertForceResult *= 0.5*rhoAir*bladeCount*bladeChord;  
    zForceResult    *= 0.5*rhoAir*bladeCount*bladeChord;    
    rollMomentResult *= 0.5*rhoAir*bladeCount*bladeChord; 
    yawMomentResult  *= 0.5*rhoAir*bladeCount*bladeChord; 
    nickMomentResult *= 0.5*rhoAir*bladeCount*bladeChord;

    double hubVelocityX = airflowX + inflow.get(0,0);
    double hubVelocityZ = airflowZ + inflow.get(2,0);
    // getThrust returns this value, which is the scaled vertical force of the latest call.
    thrust = vertForceResult;
    // The hub forces below are linear in relative in-plane speed and in localOmega, so they vanish
    // when the rotor stops or the multiplier is 0.
    Matrix velocityLocal = model.getVelocityLocal();
   
    // forces from rotating hub
    double hubForceX = -(hubVelocityX + velocityLocal.get(0,0))*0.005*localOmega*additionalLinearAirResistance;       
    double hubForceZ = -(hubVelocityZ + velocityLocal.get(2,0))*0.005*localOmega*additionalLinearAirResistance;    
       
    // axial force from tilting rotor
    hubForceX +=  -(hubVelocityX + velocityLocal.get(0,0))*Math.abs(colPitch)*0.025*localOmega*additionalLinearPitchAirResistance;       
    // The pitch-dependent part grows with |colPitch| and is zero at zero collective.
    hubForceZ +=  -(hubVelocityZ + velocityLocal.get(2,0))*Math.abs(colPitch)*0.025*localOmega*additionalLinearPitchAirResistance;
    
    // transfer results to the output vectors
    Matrix force = new Matrix(3, 1);
    // The force vector is reused. First only the vertical part goes to thrustForce, in the
    // global frame. Then y must be cleared before the in-plane parts and hub forces go to
    // airResistanceForce.
    force.set(1,0,vertForceResult);
    Matrix globalForce = model.toGlobal(force);
    
    thrustForce.set(0,0,globalForce.get(0,0));
    thrustForce.set(1,0,globalForce.get(1,0));
    thrustForce.set(2,0,globalForce.get(2,0));

    force.set(1,0,0); 
    force.set(0,0,xForceResult + hubForceX); 
    force.set(2,0,zForceResult + hubForceZ); 
    globalForce = model.toGlobal(force);
    
    airResistanceForce.set(0,0,globalForce.get(0,0));
    airResistanceForce.set(1,0,globalForce.get(1,0));
    airResistanceForce.set(2,0,globalForce.get(2,0));

    // Crosses rotorHead with the body-frame force set just above, not with globalForce; that force
    // carries no y part.
    Matrix momentVector = MatrixOperations.crossProduct(rotorHead, force); 
    
    airResistanceMoment.set(0,0,momentVector.get(0,0));
    airResistanceMoment.set(1,0,momentVector.get(1,0));
    airResistanceMoment.set(2,0,momentVector.get(2,0));

    // Nick and roll moments go to x and z with signs set by senseOfOrientation; the y slot takes
    // the yaw moment.
    rotorMoment.set(0,0,senseOfOrientation*nickMomentResult);    
  	rotorMoment.set(2,0,-senseOfOrientation*rollMomentResult);
    // In autorotation the rotor contributes no yaw moment.
    if (isAutorotation)
  	  rotorMoment.set(1,0,0);
    else
  	  rotorMoment.set(1,0,-yawMomentResult); 
  	
  	// This is the fraction of the 64 elements that stalled. It is always 0 when isAutorotation is
  	// false.
  	stallRatio = (double)badStallCount/(azimuthSteps*radialElements);
  	
  	// Yaw moment times the signed rotor speed, returned alongside the output matrices.
  	return yawMomentResult*senseOfOrientation*localOmega;
  }
  
  /**
   * Fraction from the latest computeForces; 0 before any call.
   */
  public final double getStallRatio() {
	return stallRatio;
	  
  }
  
  /**
   * Scaled vertical force from the latest computeForces.
   */
  public final double getThrust() {
	return thrust ;
	  
  }

}
