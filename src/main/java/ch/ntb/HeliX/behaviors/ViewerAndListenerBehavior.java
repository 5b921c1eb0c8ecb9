package ch.ntb.HeliX.behaviors;

import ch.ntb.HeliX.physics.Topography;
import ch.ntb.HeliX.simulation.FreezeManager;
import ch.ntb.HeliX.sound.SoundDriver;
import ch.ntb.HeliX.utils.ScaleOperations;

import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.loop.UpdatingThread;
import org.xith3d.scenegraph.Transform3D;
import org.xith3d.scenegraph.TransformGroup;
import org.xith3d.scenegraph.View;

/**
 * This behavior manages the camera and listener. It sets the view to view the
 * tracked object from the direction indicated by the variables
 * <code>viewAlpha</code> and <code>viewAzimuth</code>. Also manages autoZoom
 * (the zooming is done by the view).
 */
public class ViewerAndListenerBehavior extends Behavior {
	/**
	 * Fields of view are in radians, as View.setFieldOfView takes them. Zooming and auto zoom keep
	 * the value between these two bounds.
	 */
	final float MIN_FIELD_OF_VIEW = 0.034906585F;  // 2 degrees
	final float MAX_FIELD_OF_VIEW = 0.6108653F;    // 35 degrees
	final float CAMERA_SPEED = 1;
	
	private View view;
	// the object to be tracked
	private TransformGroup objectTG = null;

	// Reference to the SoundDriver, needed to update the orientation of the sound listener
	private SoundDriver soundDriver;
	
	// whether sound is available in this run
	private boolean soundAvailable;

	// Singleton
	private static ViewerAndListenerBehavior instance;

	private float wishedObjectSize;

	private boolean autoZoomEnabled;
	private boolean softCameraModeHorizontalEnabled;
	private float innerAreaFractionHorizontal;
	private float maxAngularVelocityHorizontal;
	private float timeConstantHorizontal;	

	private boolean softCameraModeVerticalEnabled;
	private float innerAreaFractionVertical;
	private float maxAngularVelocityVertical;
	private float timeConstantVertical;	

	private float autoZoomExponent;

	// The angular direction of the view, ...
	// azimuth runs clockwise if viewed from the south pole
	private float viewAzimuth;

	// angle is measured in x,y place: 0 deg is horizontal
	private float viewAlpha;

	// convenient variables to store vectors
	private Vector3f viewPos = new Vector3f();
	private Vector3f objectPos = new Vector3f();
	private Vector3f viewVector = new Vector3f();

	private Matrix3f rotation;
	
	
	// this method sets standard values for the camera
	private void setStandardValues() {
		autoZoomEnabled                = true;
		softCameraModeHorizontalEnabled = false;
		maxAngularVelocityHorizontal   = 1;
		timeConstantHorizontal         = 0.010f;
		innerAreaFractionHorizontal    = 0.5f; 
		softCameraModeVerticalEnabled   = false;
		maxAngularVelocityVertical     = 1;
		timeConstantVertical           = 0.010f;
		innerAreaFractionVertical      = 0.5f;
		autoZoomExponent               = 2;
		wishedObjectSize               = 0.5f;
	}
	
	/*
	 * Sets the viewPlatform direction to match the variables <code>viewAzimuth</code>
	 * and <code>viewAlpha</code>.
	 */
	private void setViewDirection() {
		// Unit direction built from the two angles. Azimuth 0 with alpha 0 gives (0,0,1), and
		// azimuth pi/2 gives (1,0,0). The eye sits at (0, eye height, 0), so adding the eye height
		// to Y makes this a look-at point one unit in front of the eye.
		viewVector.setZ((float) (Math.cos(viewAzimuth) * Math.cos(viewAlpha)));
		viewVector.setX((float) (Math.sin(viewAzimuth) * Math.cos(viewAlpha)));
		viewVector.setY((float) (Math.sin(viewAlpha)) + Topography.getHeightOfEyes());

		view.lookAt(	0,
						Topography.getHeightOfEyes(),
						0, // eye position
						viewVector.getX(),
						viewVector.getY(),
						viewVector.getZ(), // look at vector
						0,
						1,
						0 // up vector	
		);
	}

	/*
	 * Constructor of the Behavior. The default view is set to look in the
	 * direction <code>viewAzimuth</code>=180 deg and <code>viewAlpha</code>=0 deg.
	 */
	private ViewerAndListenerBehavior() {
		// initialize viewAlpha
		viewAlpha = 0;

		viewAzimuth = (float) Math.PI;
		
		rotation =  new Matrix3f();

		// set the standard values for all parameters
		this.setStandardValues();
	}

	/**
	 * changes the zoom factor of the current camera
	 * 
	 * @param delteDegree positive value to zoom in
	 */
	public void zoomIn(float delteDegree) {
		float newFieldOfView;
		
		// Degrees are converted to radians with a rounded pi. Only the lower bound is clamped
		// here; zoomOut clamps the upper one.
		newFieldOfView = this.view.getFieldOfView()-delteDegree*3.1415F/180;
		if (newFieldOfView < MIN_FIELD_OF_VIEW) {
			newFieldOfView = MIN_FIELD_OF_VIEW;
		}
		this.view.setFieldOfView(newFieldOfView);
		// Recomputing the size target makes auto zoom hold this field of view at the current
		// distance instead of pulling it back.
		updateWishedObjectSize();
	}
	
	/**
	 * changes the zoom factor of the current camera
	 * 
	 * @param delteDegree positive value to zoom out
	 */
	
	public void zoomOut(float delteDegree) {
		float newFieldOfView;
		
		newFieldOfView = this.view.getFieldOfView()+delteDegree*3.1415F/180;
		if (newFieldOfView > MAX_FIELD_OF_VIEW) {
			newFieldOfView = MAX_FIELD_OF_VIEW;
		}
		this.view.setFieldOfView(newFieldOfView);
		updateWishedObjectSize();
	}
	
	/**
	 *  sets the zoom factor of the current camera
	 * @param viewAngle	
	 */
	public void setFieldOfView(float viewAngle) {
		this.view.setFieldOfView(viewAngle);
		updateWishedObjectSize();
	}
	
	public void updateCameraConfiguration(boolean autoZoomOn,
									      boolean softCameraModeHorizontal,
									      boolean softCameraModevertical,
									      float maxAngularVelocityHorizontal,
									      float maxAngularVelocityVertical,
									      float timeConstantHorizontal,
									      float timeConstantVertical,
									      float autoZoomExponent,
									      float innerAreaFractionHorizontal,
									      float innerAreaFractionVertical,
									      float defaultViewAngle) 
	{
		this.maxAngularVelocityHorizontal = maxAngularVelocityHorizontal; 
		this.maxAngularVelocityVertical = maxAngularVelocityVertical;
		this.timeConstantHorizontal     = timeConstantHorizontal;
		this.timeConstantVertical     = timeConstantVertical;
		this.autoZoomExponent      = autoZoomExponent;
		this.autoZoomEnabled       = autoZoomOn;
		this.softCameraModeHorizontalEnabled = softCameraModeHorizontal;
        this.softCameraModeVerticalEnabled = softCameraModevertical;
		this.innerAreaFractionHorizontal = innerAreaFractionHorizontal;
		this.innerAreaFractionVertical = innerAreaFractionVertical;
		
		this.view.setFieldOfView(defaultViewAngle);
		updateWishedObjectSize();
	}
	
	/*
	 * set the view to an arbitrary position
	 */
	
	public void forceViewToPosition(float x, float y, float z) {
		// Inverse of setViewDirection: the angles of the point as seen from the eye. Example: (1,
		// eye height, 1) gives alpha 0 and azimuth pi/4.
		viewAlpha = (float) Math.atan2(y - Topography.getHeightOfEyes(), Math.sqrt(x * x + z * z));
		viewAzimuth = (float) Math.atan2(x, z);
		setViewDirection();
	}
	
	public void updateWishedObjectSize() {
		// Without a tracked object the previous size target is kept.
		if (this.objectTG != null) {
			Vector3f objectPos = objectTG.getTransform().getTranslation();
			Vector3f viewPos = this.view.getTransform().getTranslation();
			float distance =  ScaleOperations.getDistanceBetweenVectors(viewPos, objectPos);
			// size = sin(fov)^exponent * distance. The auto zoom in update inverts this as
			// asin((size/distance)^(1/exponent)), so at an unchanged distance it returns the same
			// fov. Example: fov 0.2, exponent 2 and distance 10 give about 0.395.
			this.wishedObjectSize = (float) Math.pow(Math.sin(this.view.getFieldOfView()), this.autoZoomExponent) * distance;	
		}
	}
	
	/**
	 * Accesses the singleton.
	 * 
	 * @return	instance of the only ViewerAndListenerBehavior
	 */
	public static	ViewerAndListenerBehavior getInstance() {
		// Created on first call. setView must be called before any method that uses the view.
		if (instance == null) {
			instance = new ViewerAndListenerBehavior();
		}
		return	instance;
	}
		
	@Override
	public void stopBehavior() {}

	/**
	 * @param view the view to set
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * @param soundDriver we need a reference to the soundDriver because of the listener.
	 * @param soundAvailable whether sound is available in this run
	 */
	public void setSoundDriver(SoundDriver soundDriver, boolean soundAvailable) {
		this.soundDriver = soundDriver;
		this.soundAvailable = soundAvailable;
	}
	
	
	/**
	 * @param tg the tg to set
	 */
	public void setObjectTG(TransformGroup tg) {
		this.objectTG = tg;
	}

	public boolean isPersistent() {
		return true;
	}

	@Override
	public void reset() {
		//TODO: implement
	}
	
	/**
	 * Makes sure the input float is in the range [-pi,pi] 
	 * 
	 * @param f	the float to be turned to the desired range
	 */
	private float forceToPlusMinusPi(float f) {
		// Repeated subtraction is enough for the small overshoots produced here. A value many
		// turns out of range takes one loop pass per turn.
		while (f > Math.PI) {
			f -= 2 * (float) Math.PI;
		}
		while (f < -Math.PI) {
			f += 2 * (float) Math.PI;
		}
		return f;
	}

	public void update(long gameTime, long frameTime, UpdatingThread.TimingMode timingMode) {
		// Do not do anything when we are in FreezeMode
		if (FreezeManager.getInstance().isOn()) return;
		if (objectTG == null) return;
		
		// Frame time in seconds. The angular and zoom steps scale with it, so camera speed does
		// not depend on frame rate.
		float dt = timingMode.getSecondsAsFloat(frameTime);
		
		float objectAlpha;
		float objectAzimuth;
		
		float innerWeightHorizontal = 0;
		float innerWeightVertical = 0;
		
		boolean isBehind = false;
		
		view.getTransform().get(viewPos);
		objectTG.getTransform().get(objectPos);

		// Object angles are measured from the eye at (0, eye height, 0), with the same convention
		// as setViewDirection.
		objectAlpha = (float) Math.atan2(objectPos.getY() - Topography.getHeightOfEyes(), Math.sqrt(objectPos.getX() * objectPos.getX()
				+ objectPos.getZ() * objectPos.getZ()));
		objectAzimuth = (float) Math.atan2(objectPos.getX(), objectPos.getZ());

		objectAzimuth = forceToPlusMinusPi(objectAzimuth);
		
		
		// evaluate inner area if a soft camera mode is used
		if ((softCameraModeHorizontalEnabled) || (softCameraModeVerticalEnabled)) {
			Transform3D vt = view.getTransform(); //TODO: this also copies the content, so we have to hope for gc
			Transform3D pr = view.getProjection(); //TODO: this also copies the content, so we have to hope for gc
			
			// The object's offset from the eye is taken into camera space and projected. Dividing
			// by z then gives its screen position, and only the part of |x| or |y| beyond the
			// inner area fraction drives the turning.
			Transform3D vtm = new Transform3D();	
			vtm.invert(vt);
	

			Vector3f v = new Vector3f();
			v.setX(objectPos.getX());
			v.setY(objectPos.getY() - Topography.getHeightOfEyes());
			v.setZ(objectPos.getZ());
			
			vtm.transform(v);
			pr.transform(v);
			float x = 0;
			float y = 0;
			// A near-zero z would blow up the division. The object then counts as centred.
			if (Math.abs(v.getZ()) > 0.01) {
				x = v.getX() / v.getZ();
				y = v.getY() / v.getZ();
			}
			// The weight grows linearly outside the inner area. Fraction 0.5 with x = 0.8 gives
			// 0.3.
			innerWeightHorizontal = Math.abs(x) - innerAreaFractionHorizontal;
			if (innerWeightHorizontal < 0) {
				innerWeightHorizontal = 0;
			}
            //TODO what value should we specify here? -? 
			if (v.getZ() < 0) {
				innerWeightHorizontal = 2;
				isBehind = true;
			}							
			innerWeightVertical = Math.abs(y) - innerAreaFractionVertical;
			if (innerWeightVertical < 0) {
				innerWeightVertical = 0;
			}
		}
		
		// begin moving the view in azimuth
		if (softCameraModeHorizontalEnabled) {
			// do the tracking with limited angular velocity
			
			float deltaAzimuth = objectAzimuth - viewAzimuth;
			// Wrapping makes the camera turn the short way. Going from 3 to -3 becomes a step of
			// about +0.28 rad rather than -6.
			deltaAzimuth = forceToPlusMinusPi(deltaAzimuth);
			
			// The rate grows with the square of the weight. Weight 0.3 and time constant 0.01 give
			// 9 per second. The clamp below caps |factor * delta| at the maximum angular velocity
			// in rad/s.
			float	factor = innerWeightHorizontal * innerWeightHorizontal / timeConstantHorizontal;
			
			// angular velocity < max
			if (factor * Math.abs(deltaAzimuth) > maxAngularVelocityHorizontal) {
				factor = maxAngularVelocityHorizontal / Math.abs(deltaAzimuth);
			}
			viewAzimuth += factor * deltaAzimuth * dt;			
		} else {
			// Without soft mode the camera points straight at the object every frame.
			viewAzimuth = objectAzimuth;
		}
		
		viewAzimuth = forceToPlusMinusPi(viewAzimuth);
		
		// do the vertical tracking with limited angular velocity
		if (softCameraModeVerticalEnabled) {
			float deltaAlpha = objectAlpha - viewAlpha;
			deltaAlpha = forceToPlusMinusPi(deltaAlpha);
			
			float	factor = innerWeightVertical * innerWeightVertical / timeConstantVertical;

			// angular velocity < max
			if (factor * Math.abs(deltaAlpha) > maxAngularVelocityVertical) {
				factor = maxAngularVelocityVertical / Math.abs(deltaAlpha);
			}
			viewAlpha += (factor * deltaAlpha) * dt;			
		} else {
			viewAlpha = objectAlpha;
		}
		// alpha from atan2 with a non-negative second argument already lies in [-pi/2, pi/2].
		viewAlpha = forceToPlusMinusPi(viewAlpha);
		setViewDirection();			

			// we set the listener orientation. First: get the current view vector.
			viewVector.set(0, 0, -1);
			// The listener follows the actual view rotation: the camera's forward axis -Z is
			// rotated into world space.
			view.getTransform().getRotation(rotation);
			rotation.transform(viewVector);
			// normalize the view vector (it should be already normalized)
			viewVector.normalize();
			

		if (soundAvailable) {
			// a little hack in case we are looking into the sky or to the ground: since there is
			// cross-product, it must not be (almost) parallel to the "up" vector but to a "left" vector
			if (viewVector.getX()*viewVector.getX() + viewVector.getZ()*viewVector.getZ() < 0.001){
				soundDriver.setListenerOrientation(new float[] {viewVector.getX(), viewVector.getY(), viewVector.getZ(), 0, 1, 1});
			} else {
				soundDriver.setListenerOrientation(new float[] {viewVector.getX(), viewVector.getY(), viewVector.getZ(), 0, 1, 0});				
			}
		}

		if (autoZoomEnabled && ! isBehind) {
			// begin zooming
			Vector3f objectPosition = this.objectTG.getTransform().getTranslation();
			Vector3f viewPosition = view.getTransform().getTranslation();
			float currentFieldOfView = view.getFieldOfView();
			float wishedFieldOfView = 0;
			float distance =  ScaleOperations.getDistanceBetweenVectors(viewPosition, objectPosition);
			
			// asin needs an argument of at most 1, so the formula is used only when the object is
			// farther away than the size target. Otherwise a fixed fov of about 20 degrees is
			// used.
			if (this.wishedObjectSize < distance) {
				wishedFieldOfView = (float) Math.asin(Math.pow(this.wishedObjectSize / distance, 1.0 / autoZoomExponent));
			} else {
				wishedFieldOfView = 0.34905556F;
			}
			
			// The result is held within the 2 to 35 degree range.
			if (wishedFieldOfView < MIN_FIELD_OF_VIEW) {
				wishedFieldOfView = MIN_FIELD_OF_VIEW;
			}
			if (wishedFieldOfView > MAX_FIELD_OF_VIEW) {
				wishedFieldOfView = MAX_FIELD_OF_VIEW;
			}

			if (wishedFieldOfView > currentFieldOfView) {
				currentFieldOfView += dt*CAMERA_SPEED;
				if (currentFieldOfView > wishedFieldOfView) {
					currentFieldOfView = wishedFieldOfView;
				} 
				view.setFieldOfView(currentFieldOfView);
			} else if (wishedFieldOfView < currentFieldOfView) {
				currentFieldOfView -= dt*CAMERA_SPEED;
				if (currentFieldOfView < wishedFieldOfView) {
					currentFieldOfView = wishedFieldOfView;
				} 
				view.setFieldOfView(currentFieldOfView);
			}
		}
	}
}
