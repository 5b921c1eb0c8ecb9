package ch.ntb.HeliX.physics;

import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.visuals.VisualModel;

import java.util.Vector;

/**
 * This class implements the behaviour of ground effect and height of observers
 * eyes. The ground effect is only simulated if there's an object in a
 * rectangular vertical space above ground. The height of the observers eyes is
 * the distance between his eyes and his visible ground.
 *
 */
public class Topography {
	/**
	 * Static state shared by every model. reset() clears the boxes but not these heights.
	 */
	private static float usualHeightOfGround = 0.0f;
	private static float heightOfEyes = 1.7f;

	private static Vector boundingBoxes = new Vector();
	
	public static void setUsualHeightOfGround(float height) {
		usualHeightOfGround = height;
	}
	
	public static void setHeightOfEyes(float height) {
		heightOfEyes = height;
	}
	
	public static float getUsualHeightOfGround() {
		return usualHeightOfGround;
	}
	
	/**
	 * Returns the height of the usual ground or if there's a bounding box in
	 * the vertical rectangular space that lies under this position, the height
	 * of this bounding box.
	 * @param positionX x position of the object
	 * @param positionZ z position of the object
	 * @return the ground effect height
	 */
	public static float getHeightForGroundEffect(double positionX, double positionZ) {
		// if there's no object (building) under the model where ground effect
		// should be added, the height returned will be usualHeightOfGround:
		float groundEffectHeight = usualHeightOfGround;
		for (int i=0; i<boundingBoxes.size(); i++) {
			// Box layout is xMin, xMax, yMin, yMax, zMin, zMax. The comparisons are strict, so a
			// point exactly on an edge does not count. The highest top above the usual ground
			// wins. Example: ground 0 and overlapping tops 3 and 5 give 5.
			if ( (positionX < ((float[])boundingBoxes.elementAt(i))[1]) &&
  				 (positionX > ((float[])boundingBoxes.elementAt(i))[0]) &&
  				 (positionZ < ((float[])boundingBoxes.elementAt(i))[5]) &&
  				 (positionZ > ((float[])boundingBoxes.elementAt(i))[4]) &&
  				 (((float[])boundingBoxes.elementAt(i))[3] > groundEffectHeight) ) {
  				groundEffectHeight = ((float[])boundingBoxes.elementAt(i))[3];
  			}
		}
		return groundEffectHeight;
	}
	
	/**
	 * Returns the usual height of the ground at the given position.
	 *
	 * @param positionX x position of the object
	 * @param positionZ z position of the object
     *
	 * @return the usual height of the ground
	 */
	public static float getHeight(double positionX, double positionZ) {
		// Ignores the position and the bounding boxes.
		return usualHeightOfGround;
	}

	/**
	 * This method returns the height of the observers' eyes
	 * @return the height of the observers's eyes
	 */
	public static float getHeightOfEyes() {
		return heightOfEyes;
	}

	
	/**
	 * This method will add an utility for ground effect and crash detection. It
	 * adds the boundary of the object to a list of objects. This boundary will
	 * be used for detecting the ground effect and crashes.
	 *
	 * @param object
	 *			the simulation object whose bounding boxes are added
	 * @param correction
	 *			array of x-, y- and z-correction of the boundary box.
	 *			Correction is required if the boundary box is different from
	 *          the middle of the model. After this added it will be in the middle.
	 * @return the corrected bounding boxes of the object
	 */
	public static float[][] addUtility(SimulationObject object, float[] correction) {
		
		VisualModel visualModel = object.getVisualModel();
		// These arrays are shifted in place and stored by reference. Later changes to the returned
		// arrays also change ground-effect lookups.
		float[][] boundaryBoxes = visualModel.getBoundingBoxes();
		
		for (int i = 0; i < boundaryBoxes.length; i++) {
			// correction must hold at least three entries: the x, y and z offsets.
			boundaryBoxes[i][0] += correction[0];
			boundaryBoxes[i][1] += correction[0];
			boundaryBoxes[i][2] += correction[1];
			boundaryBoxes[i][3] += correction[1];
			boundaryBoxes[i][4] += correction[2];
			boundaryBoxes[i][5] += correction[2];
			boundingBoxes.add(boundaryBoxes[i]);
		}
		
		return boundaryBoxes;
	}

	public static Vector getBoundingBoxes() {
		
		// Returns the live list, not a copy.
		return boundingBoxes;
	}
	

	public static void reset() {
		boundingBoxes.removeAllElements();
	}
}
