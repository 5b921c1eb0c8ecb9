/*
 * Holds the helicopter parameters as package-visible fields and fills them from a ConfigReader in
 * a single readConfig pass. Each value is read by key; keys given a second argument fall back to
 * it, while the others depend on the reader. Angle ranges and the stall angle read in degrees are
 * stored in radians, and rotor speeds read in revolutions per minute are stored in rad/s. A few
 * values, such as the mean and maximum rotor speed, are derived from others. Other classes read
 * the fields directly, so readConfig must run before any of them are used.
 */
package ch.ntb.HeliX.physics.Helicopter_V1_1;

import Jama.Matrix;

import ch.ntb.HeliX.configuration.ConfigReader;

final class HelicopterConfig {
	
	protected double airDensity;

	protected double mass;	
	protected Matrix  rotorHeadPosition;
	protected double inertiaXx;
	protected double inertiaYy;
	protected double inertiaZz;
	protected double inertiaXy;	
	
	protected FaceModel[] faces;

	protected double[] mainRotorPosition;	
	protected double  tailRotorBrokenResistanceFactor;
	
	protected int bladeCount;
	protected double bladeChordLength;
	protected double bladeMaxRadius;            
	protected double bladeMinRadius;
	protected double bladeMass;            
	protected double[] pitchAngleMinMax;		
	
	protected  double[] bladeRollAngleMinMax;
	protected  double[] bladeNickAngleMinMax; 	
	
	protected double pitchExponent;
	protected double  rollExponent;
	protected double  nickExponent;
	protected double  yawExponent;	

	/**
	 * In rad/s after readConfig: the mean of the two configured speeds and the larger of them.
	 */
	protected double meanRotorOmega, maxRotorOmega;
	protected double rotorOmegaFirst, rotorOmegaSecond;
	/**
	 * Normalised to exactly -1 or +1 by readConfig.
	 */
	protected int   senseOfOrientation;
	protected double engineFrequencyRatio;
	protected double mainRotorInertiaMultiplier;	
	protected double airResistanceMultiplierM;	
	protected double airResistanceMultiplierN;
	protected double rotorTorqueMultiplier;
	protected double gearFrictionNormal;
	protected double gearFrictionAutorotation;
	protected double  rotorLiftMultiplier;
	protected double  rotorLiftAutorotationMultiplier;
	protected double additionalLinearAirResistance;
	protected double additionalLinearPitchAirResistance;
	protected double stallAngle;
	protected double stallRotorOmega;
	protected double tipLossFactor;
    protected double verticalClimbFactor;
	
	protected double paddleMass;	
	protected double flybarMass;	
	protected double flybarLength;
	protected double paddleArea;
	protected double[] hillerRollAngleMinMax;
	protected double[] hillerNickAngleMinMax;
	protected double paddlePitchFactor;
    
	protected double contactStiffness;
	protected double contactViscosity;
	protected double frictionCoefficientX;
	protected double frictionCoefficientZ;
	protected double yawRateMax;
        
	protected double tailFrequencyRatio;
	protected double tailMaxRadius;            
	protected double tailMinRadius;
	protected double tailChordLength;	
	protected double tailBladeCount;
	protected double[] tailPitchAngleMinMax;
	protected double gyroGain;
	protected double gyroHeadingHoldGain;
    protected double gyroSensorQuality;
	protected double[] tailXyzPosition;
	protected double[] tailXyzDirection;
	protected double[] tailRotorPosition;
	protected double[] tailRotorTurnAxis;
	protected double tailThrustReduction;
	protected double sideShiftByTailRotorMultiplier;
	protected double tailAirResistanceM;
	protected double tailAirResistanceN;
    protected double tailRotorLiftMultiplier;

	protected double timeFactor;    
    protected double nickRollPowerMultiplier;
    protected double rollNickCouplingForwardFlight;
	protected double[] omegaTorqueData; 
    double verticalTailArea;
    Matrix verticalTailNormal;
    Matrix verticalTailPosition;
    double horizontalTailArea;
    Matrix horizontalTailNormal;
    Matrix horizontalTailPosition;
    
	protected double groundEffectExponent;
	protected double eulerFlowMagicNumber1;
	protected double eulerFlowMagicNumber2;	
    protected double eulerFlowMagicNumber3;	
    protected double eulerFlowMagicNumber4;	
    
	/**
	 * Leaves every field at its Java default (0 or null) until readConfig fills it.
	 */
	public HelicopterConfig(){
	}
	/**
	 * Reads the configuration for the heli from the ConfigReader	
	 */
	final void readConfig(ConfigReader configReader)
	{	
		// Falls back to 1.209 when RhoAir is absent; TimeFactor falls back to 1.
		airDensity = configReader.readDouble("RhoAir",1.209);

	    timeFactor = configReader.readDouble("TimeFactor",1);	    
		 
		mass       = configReader.readDouble("Mass");			
		   	    
		rotorHeadPosition = configReader.readMatrixValues("RotorHeadPosition");
		inertiaXx  = configReader.readDouble("Ixx");				
		inertiaYy  = configReader.readDouble("Iyy");				
		inertiaZz  = configReader.readDouble("Izz");
		inertiaXy  = configReader.readDouble("Ixy");		
		
		faces = configReader.readFaces("Faces");

		bladeCount        = configReader.readInt("NumberOfBlades");
		bladeChordLength  = configReader.readDouble("ChordLengthBlade");
		bladeMaxRadius    = configReader.readDouble("MaxRadiusBlade"); 			
		bladeMinRadius    = configReader.readDouble("MinRadiusBlade");	
		bladeMass         = configReader.readDouble("MassBlade");
	
		// The sequence must hold at least two values; both are converted from degrees to radians
		// in place.
		pitchAngleMinMax = configReader.readDoubleSequence("PitchAngleMinMax",",");
		pitchAngleMinMax[0] *= Math.PI / 180.0;
		pitchAngleMinMax[1] *= Math.PI / 180.0;		
		pitchExponent    = configReader.readDouble("PitchExponent");
				
		nickExponent = configReader.readDouble("NickExponent");		
		rollExponent = configReader.readDouble("RollExponent");		
		yawExponent  = configReader.readDouble("YawExponent");	
             
		paddleMass    = configReader.readDouble("MassPaddle");
		flybarMass    = configReader.readDouble("MassFlybar");
		flybarLength  = configReader.readDouble("LengthFlybar");
		paddleArea    = configReader.readDouble("AreaPaddle");  
		// Blade and Hiller cyclic ranges get the same degree-to-radian conversion; e.g. 8 degrees
		// becomes about 0.1396 rad.
		bladeRollAngleMinMax    = configReader.readDoubleSequence("BladeRollAngleMinMax",","); 
		bladeRollAngleMinMax[0] *= (Math.PI / 180.0);
		bladeRollAngleMinMax[1] *= (Math.PI / 180.0);
		hillerRollAngleMinMax    = configReader.readDoubleSequence("HillerRollAngleMinMax",","); 
		hillerRollAngleMinMax[0] *= (Math.PI / 180.0);
		hillerRollAngleMinMax[1] *= (Math.PI / 180.0);		
		bladeNickAngleMinMax    = configReader.readDoubleSequence("BladeNickAngleMinMax",","); 
		bladeNickAngleMinMax[0] *= (Math.PI / 180.0);
		bladeNickAngleMinMax[1] *= (Math.PI / 180.0);
		hillerNickAngleMinMax    = configReader.readDoubleSequence("HillerNickAngleMinMax",","); 
		hillerNickAngleMinMax[0] *= (Math.PI / 180.0);
		hillerNickAngleMinMax[1] *= (Math.PI / 180.0);  		
		paddlePitchFactor = configReader.readDouble("PaddlePitchFactor");	
		
		contactStiffness    = configReader.readDouble("ContactStiffness");
		contactViscosity    = configReader.readDouble("ContactViscosity");
		frictionCoefficientX    = configReader.readDouble("FrictionCoefficientX");
		frictionCoefficientZ    = configReader.readDouble("FrictionCoefficientZ");
		yawRateMax = configReader.readDouble("YawRateMax");

		double[] rotorRevPerMin = configReader.readDoubleSequence("RotorRevPerMin",",");		
		// An empty sequence is reported on stderr and replaced by 1800 rpm; a single value is used
		// for both speeds.
		if (rotorRevPerMin.length < 1)
		{
			System.err.println("Value for RotorRevPerMin is missing");
			rotorOmegaFirst = 1800;
		}
		else
			rotorOmegaFirst = rotorRevPerMin[0];
		if (rotorRevPerMin.length > 1)
			rotorOmegaSecond = rotorRevPerMin[1];
		else 
			rotorOmegaSecond = rotorOmegaFirst;
		// rpm to rad/s: 1800 rpm gives 188.5 rad/s. With 1500 and 1800 rpm the mean is about 172.8
		// rad/s and the maximum 188.5 rad/s.
		rotorOmegaFirst  *= 2*Math.PI/60.0;
		rotorOmegaSecond *= 2*Math.PI/60.0;
		meanRotorOmega = 0.5*(rotorOmegaFirst+rotorOmegaSecond);		
		maxRotorOmega    = rotorOmegaFirst;
		if (rotorOmegaSecond >  maxRotorOmega)
			maxRotorOmega = rotorOmegaSecond;
		senseOfOrientation = configReader.readInt("SenseOfOrientation");
		// Any negative value becomes -1, and zero or positive becomes +1, so callers can multiply
		// by it as a pure sign.
		if (senseOfOrientation < 0)
			senseOfOrientation = -1;
		else
			senseOfOrientation = 1;	
		// Defaults to 1 when the key is absent.
		tailRotorBrokenResistanceFactor = configReader.readDouble("MultiplicatorAirResistanceTailRotorBroken",1);		
		engineFrequencyRatio = configReader.readDouble("EngineFrequencyRatio");
		groundEffectExponent  = configReader.readDouble("GroundEffectExponent");
        eulerFlowMagicNumber1 = configReader.readDouble("EulerFlowMagicNumber1");
        eulerFlowMagicNumber2 = configReader.readDouble("EulerFlowMagicNumber2");
        // The third and fourth factors default to 1, while the first two have no fallback here.
        eulerFlowMagicNumber3 = configReader.readDouble("EulerFlowMagicNumber3",1);
        eulerFlowMagicNumber4 = configReader.readDouble("EulerFlowMagicNumber4",1);
		
		// Read as an int but kept in a double field.
		tailBladeCount        = configReader.readInt("TailNumberOfBlades");
		tailChordLength  = configReader.readDouble("TailChordLengthBlade");
		tailMaxRadius    = configReader.readDouble("TailMaxRadiusBlade"); 			
		tailMinRadius    = configReader.readDouble("TailMinRadiusBlade");

		tailFrequencyRatio = configReader.readDouble("TailFrequencyRatio");
	
		verticalTailArea    = configReader.readDouble("VerticalTailArea");
		verticalTailNormal  = configReader.readMatrixValues("VerticalTailNormal");
		verticalTailPosition = configReader.readMatrixValues("VerticalTailPosition");
		
		horizontalTailArea    = configReader.readDouble("HorizontalTailArea");
		horizontalTailNormal = configReader.readMatrixValues("HorizontalTailNormal");
		horizontalTailPosition = configReader.readMatrixValues("HorizontalTailPosition");
		
		tailThrustReduction = configReader.readDouble("TailThrustReduction");
		sideShiftByTailRotorMultiplier =  configReader.readDouble("MultiplicatorSideShiftByTailRotor");
		gyroGain = configReader.readDouble("GyroGain");
		gyroHeadingHoldGain = configReader.readDouble("GyroHeadingHoldGain");
        gyroSensorQuality = configReader.readDouble("GyroSensorQuality");
		tailPitchAngleMinMax = configReader.readDoubleSequence("TailPitchAngleMinMax",",");
		tailPitchAngleMinMax[0] *= Math.PI / 180.0;
		tailPitchAngleMinMax[1] *= Math.PI / 180.0;
		
		// These tail geometry sequences are stored as read, with no unit conversion and no length
		// check.
		tailXyzPosition = configReader.readDoubleSequence("TailXyzPosition",",");
		tailXyzDirection= configReader.readDoubleSequence("TailXyzDirection",",");		
		tailRotorPosition = configReader.readDoubleSequence("TailrotorPosition",",");
		tailRotorTurnAxis = configReader.readDoubleSequence("TailrotorTurnAxis",",");			
		
		tailAirResistanceM =  configReader.readDouble("MultiplicatorTailAirResistanceM");
		tailAirResistanceN =  configReader.readDouble("MultiplicatorTailAirResistanceN");
        tailRotorLiftMultiplier =  configReader.readDouble("MultiplicatorTailRotorLift");
        nickRollPowerMultiplier = configReader.readDouble("MultiplicatorNickRollPower");
		mainRotorPosition = configReader.readDoubleSequence("MainrotorPosition",",");						
		
		// Stored raw, without conversion.
		omegaTorqueData =  configReader.readDoubleSequence("OmegaTorqueData",",");
		 
        rotorLiftMultiplier =  configReader.readDouble("MultiplicatorRotorLift");
        rotorLiftAutorotationMultiplier =  configReader.readDouble("MultiplicatorRotorLiftAutorotation");
		// Both default to 0; passed to BladeElementForces, 0 switches off its linear hub-drag
		// terms.
		additionalLinearAirResistance =  configReader.readDouble("AdditionalLinearAirResistance",0);
		additionalLinearPitchAirResistance =  configReader.readDouble("AdditionalLinearPitchAirResistance",0);
		// Defaults to 0 and is converted only when positive; BladeElementForces stalls elements
		// only for an angle above 0.
		stallAngle =  configReader.readDouble("StallAngle",0);
		if (stallAngle > 0)
			stallAngle *= (Math.PI / 180.0);
		// The default is meanRotorOmega turned back into rpm (times 30/pi), so after the
		// conversion below it equals meanRotorOmega; e.g. 172.8 rad/s becomes 1650 rpm and then
		// 172.8 rad/s again.
		stallRotorOmega =  configReader.readDouble("StallRevPerMin",meanRotorOmega*30/Math.PI);
		stallRotorOmega *= 2*Math.PI/60.0;
		// The default 1 leaves the blade's outer integration radius unscaled.
		tipLossFactor =  configReader.readDouble("TipLossFactor", 1);
		// The default 1 keeps the vertical body velocity unscaled in the blade airflow.
		verticalClimbFactor =  configReader.readDouble("VerticalClimbFactor", 1);

        // The default 0 removes the roll-nick coupling term from the blade airflow.
        rollNickCouplingForwardFlight = configReader.readDouble("FactorRollNickCouplingForewardFlight", 0);
		mainRotorInertiaMultiplier = configReader.readDouble("MultiplicatorMainRotorInertia");	
		airResistanceMultiplierM = configReader.readDouble("MultiplicatorAirResistanceM");
		airResistanceMultiplierN = configReader.readDouble("MultiplicatorAirResistanceN");
		rotorTorqueMultiplier = configReader.readDouble("MultiplicatorRotorTorque");	
        gearFrictionNormal		    = configReader.readDouble("GearFrictionCoefficientNormal");
        gearFrictionAutorotation    = configReader.readDouble("GearFrictionCoefficientAutorotation");
	}
}
