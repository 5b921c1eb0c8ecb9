package ch.ntb.HeliX.physics;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import ch.ntb.HeliX.behaviors.Behavior;
import ch.ntb.HeliX.behaviors.ViewerAndListenerBehavior;
import ch.ntb.HeliX.behaviors.WindBehavior;
import ch.ntb.HeliX.configuration.ConfigReader;
import ch.ntb.HeliX.constants.EnvironmentConstants;
import ch.ntb.HeliX.factories.OctreeFactory;
import ch.ntb.HeliX.interfaces.ControllerInterface;
import ch.ntb.HeliX.interfaces.CrashListener;
import ch.ntb.HeliX.interfaces.SimulatorKeyListener;
import ch.ntb.HeliX.interfaces.StatusDataListener;
import ch.ntb.HeliX.interfaces.StatusDataObservable;
import ch.ntb.HeliX.object.SimulationObject;
import ch.ntb.HeliX.utils.MatrixOperations;
import ch.ntb.HeliX.utils.ScaleOperations;
import ch.ntb.HeliX.visuals.VisualModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JTextField;

import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.scenegraph.Transform3D;
import org.xith3d.scenegraph.TransformGroup;

/**
 * This class contains the physical model for a simulation object. It is a
 * descendant of the class Behavior which is a behavior implemented according to
 * the Xith3D specification. The method update will be called before the
 * redrawing of the 3D world.
 * 
 */
public abstract class PhysicalModel extends Behavior implements EnvironmentConstants, 
		SimulatorKeyListener, StatusDataObservable {

	/**
	 * Nanoseconds not yet used up by physical steps. The part below one millisecond carries over
	 * to the next update call.
	 */
	private long accumulatedNanos = 0;

	protected String name = "";
	protected float timeStep; // advance of time for one step in seconds
	protected double mass;
	protected Matrix inertia; // inertia matrix in local system
	protected Matrix inertiaInverse;
	protected Matrix position; // position of the model (3x1)
	protected Matrix velocity; // velocity of the model (3x1)
	protected Matrix r; // rotation matrix local->topo (3x3)
	protected Matrix omegaLocal; // angular velocity vector in local system (3x1)
	protected Matrix omega; // angular velocity vector in global system (3x1)
	protected Matrix omegaSnake; // dual of angular velocity vector in
									// global system
	protected Matrix omegaLocalSnake; // dual of angular velocity vector in local
	// system
	protected Matrix velocityLocal; // velocity in local system
	// Vertical acceleration (calculated by
	// updateVelocityAndAngularVelocity)
	protected double localVerticalAcceleration;
	protected double globalVerticalAcceleration;
	private TransformGroup transformGroup; // the Xith3D transformation group for
	// this object
	private Vector statusListeners; // list of status data listeners
	protected Matrix startPosition; // start position of the model
	
	private SimulationObject simulationObject;
	protected VisualModel visualModel; // reference to visual model for the physical model

	// octree box for the top level of octrees
	private OctreeBox octreeBox;

	protected WindBehavior windBehavior;

	protected abstract void readObjectSpecificData(ConfigReader configReader);

	/**
	 * This is called at every physical time step. In here, the physical model
	 * must be calculated.
	 * 
	 * @param largeStep
	 *            true if the last step was a big time lag
	 */
	protected abstract void physicalTimeStep(boolean largeStep);

	protected abstract double getLowestLocalY();

	public abstract void setController(ControllerInterface controller);

	public abstract void setStatusLine(JTextField statusLine);

	protected abstract void printStatus();

	public abstract float getRelativeMotorThrust();

	protected abstract void setYmin(float yMin);

	protected abstract ContactManager getContactManager();

	public abstract void addCrashListener(CrashListener crashListener);

	public PhysicalModel(
			String configFileName, 
			int simulationMillis, 
			SimulationObject simulationObject, 
			boolean withoutOctree) {

		this.simulationObject = simulationObject;
		visualModel = simulationObject.getVisualModel();

		// now build the arrays:
		position = new Matrix(3, 1);
		velocity = new Matrix(3, 1);
		r = Matrix.identity(3, 3);
		startPosition = new Matrix(3, 1);
		omegaLocal = new Matrix(3, 1);

		// Example: 1 ms gives 0.001 s. update takes one step per elapsed millisecond, so simulated
		// time matches wall time only when simulationMillis is 1.
		timeStep = (float) simulationMillis / 1000.0f;

		statusListeners = new Vector();
		
		// read the specific data from configuration file:
		ConfigReader configReader = new ConfigReader(configFileName);
		// This runs inside the superclass constructor, before the subclass's field initializers.
		// Values the subclass sets here can be overwritten by those initializers afterwards.
		readObjectSpecificData(configReader);
		// getContactManager() is called only after the config has been read, so it may depend on
		// that data. With withoutOctree set, octreeBox stays null and setYmin is never called.
		if (!withoutOctree) {
			// straight from bounding boxes to octrees
			Vector contactPoints = visualModel.getContactPoints();

			// The array order is xMin, xMax, yMin, yMax, zMin, zMax, as passed below.
			float[] boundingBox = ScaleOperations
					.calculateBoundingBox(contactPoints);
			// create the octree with its contact point list and contact manager
			Vector contactManagers = new Vector();
			contactManagers.add(getContactManager());
			octreeBox = OctreeFactory.createOctree(this, contactPoints,
					boundingBox[0], // xMin
					boundingBox[1], // xMax
					boundingBox[2], // yMin
					boundingBox[3], // yMax
					boundingBox[4], // zMin
					boundingBox[5], // zMax
					contactManagers);
			setYmin(octreeBox.getYMin());
		}
	}
	
	/**
	 * This method returns the octree that describes the contacts of this object.
	 * 
	 * @return the octreeBox
	 */
	public OctreeBox getOctreeBox() {
		return octreeBox;
	}

	/**
	 * Builds skew matrices with snake*v = omega x v. Example: omega (0,0,1) maps (1,0,0) to
	 * (0,1,0). This must be rerun after every change to r or omegaLocal.
	 */
	private void updateAngularMatrices() {
		// calculate omega in global system=r*omegaLocal:
		omega = r.times(omegaLocal);
		// calculate omegaSnake in global system:
		double[][] array1 = { {  0                , -omega.get(2, 0),  omega.get(1, 0)},
				              {  omega.get(2, 0),   0                , -omega.get(0, 0)},
				              {- omega.get(1, 0),   omega.get(0, 0),  0               } };
		omegaSnake = new Matrix(array1);
		// calculate omegaLocalSnake in local system:
		double[][] array2 = { {  0                     , -omegaLocal.get(2, 0),  omegaLocal.get(1, 0)},
				              {  omegaLocal.get(2, 0)  ,  0                   , -omegaLocal.get(0, 0)},
				              {- omegaLocal.get(1, 0)  ,  omegaLocal.get(0, 0),  0               } };
		omegaLocalSnake = new Matrix(array2);
	}

	/**
	 * This method returns the local velocity of a point relative to the local
	 * system.
	 * 
	 * @param x
	 *            the local cartesian coordinates of the point
	 * @return the local velocity of the point
	 */
	public Matrix calcLocalVelocityOfPoint(Matrix x) {
		// Rigid-body point velocity v + omega x x, all in local coordinates.
		Matrix omegaCrossX = MatrixOperations.crossProduct(omegaLocal, x);
		// Requires velocityLocal, which is first set by reset or by a step.
		return velocityLocal.plus(omegaCrossX);
	}

	/**
	 * This method returns the global velocity of a point relative to the local
	 * system.
	 * 
	 * @param x
	 *            the local cartesian coordinates of the point
	 * @return the global velocity of the point
	 */
	public Matrix calcGlobalVelocityOfPoint(Matrix x) {
		Matrix localVelocity = calcLocalVelocityOfPoint(x);
		return toGlobal(localVelocity);
	}

	private void updateLocalVelocity() {
		// r stays orthonormal, so its transpose is its inverse.
		velocityLocal = r.transpose().times(velocity);
	}

	public Matrix toGlobal(Matrix local) {
		return r.times(local);
	}

	public Matrix toGlobalPosition(Matrix local) {
		return position.plus(r.times(local));
	}

	public Matrix toLocal(Matrix global) {
		return r.transpose().times(global);
	}

	/**
	 * This method attaches the Xith3D TransformGroup to the physical model.
	 * This needs to be done in order that with calling stepAndApplyTransform,
	 * the transformations are transmitted to the 3D system.
	 * 
	 * @param tg
	 *            the Xith3D TransformGroup
	 */
	public void attachTransformGroup(TransformGroup tg) {
		
		transformGroup = tg;
	}
	
	@Override
	public void reset() {
		
		r = Matrix.identity(3, 3);
		// Copied so that steps never change the stored start position.
		position = startPosition.copy();
		// place the model on the ground:
		position.set(1, 0, Topography.getHeightForGroundEffect(position.get(0,0),position.get(2,0)) - getLowestLocalY());
		velocity = new Matrix(3, 1, 0.0);
		omegaLocal = new Matrix(3, 1, 0.0);
		// Runs after r and omegaLocal are reset, so the derived matrices are not stale.
		updateAngularMatrices();
		updateLocalVelocity();
		localVerticalAcceleration = 0;
		globalVerticalAcceleration = 0;
		simulationObject.reset(false);
		ViewerAndListenerBehavior.getInstance().forceViewToPosition((float)position.get(0,0),(float)position.get(1,0),(float)position.get(2,0));
	}
	
	public void storePosition() {
	}

	protected void updatePositionAndOrientation() {
		// Explicit Euler step using the current velocity and omegaSnake.
		Matrix deltaPosition = velocity.times(timeStep);
		// calculate rotation matrix derivative dRotation/dt = angular velocity
		// cross product * rotation matrix
		Matrix deltaOrientation = omegaSnake.times(r).times(timeStep);
		position.plusEquals(deltaPosition);
		// Adding the increment leaves r slightly non-orthonormal. The SVD below repairs it.
		r.plusEquals(deltaOrientation);
		// Calculate a better fitting rotation matrix by minimizing frobenius
		// norm R-Rold:
		SingularValueDecomposition sVD = new SingularValueDecomposition(
				r);
		// U*V^T is the orthonormal matrix closest to r in the Frobenius norm. r becomes a new
		// object, so matrices obtained earlier from getOrientation keep the old values.
		r = sVD.getU().times(sVD.getV().transpose());
		// Refreshed because r has changed.
		updateAngularMatrices();
		updateLocalVelocity();
	}

	/**
	 * This method updates the velocity and omega (angular velocity relative to
	 * the local system)
	 * 
	 * @param force
	 *            the force vector in global system [N].
	 * @param torque
	 *            the torque vector in local system [Nm].
	 */
	protected void updateVelocityAndAngularVelocity(Matrix force, Matrix torque) {
		// dv=F/m*timeStep
		velocity.plusEquals(force.times(timeStep / mass));
		// d(I*omega)=(I*omega) x omega + T
		torque.plusEquals(MatrixOperations.crossProduct(inertia
				.times(omegaLocal), omegaLocal));
		// domega=I^{-1}*d(I*omega)*timeStep
		omegaLocal.plusEquals(inertiaInverse.times(torque).times(timeStep));
		// The caller's torque matrix was modified in place by adding the gyroscopic term above.
		updateAngularMatrices();
		updateLocalVelocity();
		// Force-only acceleration. Example: a y force of -9.81*mass gives -9.81.
		localVerticalAcceleration = toLocal(force).get(1, 0) / mass;
		globalVerticalAcceleration = force.get(1, 0) / mass;
	}

	/**
	 * This method implements a physical timestep. it calls PhysicalModel.
	 * physicalTimeStep(largeStep) which shall be implemented in the classes
	 * that extend PhysicalModel. Then the position and orientation are
	 * transmitted to the 3D system.
	 * <p>
	 * This method is called several times in update until the accumulated
	 * time is used up, or once with largeStep set if the elapsed time was
	 * too big to handle.
	 * 
	 * @param largeStep -
	 *            true if the elapsed time was too big
	 */
	private void stepAndApplyTransform(boolean largeStep) {

		// The subclass step runs first, so the transform shows the state after the step.
		physicalTimeStep(largeStep);
		
		// attachTransformGroup must be called before the first update.
		Transform3D transform3d = transformGroup.getTransform();
		// The scale is read before the orientation is set and restored afterwards, so the model
		// keeps its scale.
		float oldScale = transform3d.getScale();
		Vector3f newTranslation = new Vector3f((float) position.get(0, 0),
				(float) position.get(1, 0), (float) position.get(2, 0));
		Matrix3f newOrientation = new Matrix3f();
		float[] newMtx = new float[9];
		// Row-major copy: r(i,j) goes to index 3*i+j.
		newMtx[0] = (float) r.get(0, 0);
		newMtx[1] = (float) r.get(0, 1);
		newMtx[2] = (float) r.get(0, 2);
		newMtx[3] = (float) r.get(1, 0);
		newMtx[4] = (float) r.get(1, 1);
		newMtx[5] = (float) r.get(1, 2);
		newMtx[6] = (float) r.get(2, 0);
		newMtx[7] = (float) r.get(2, 1);
		newMtx[8] = (float) r.get(2, 2);
		newOrientation.setRowMajor(newMtx);
		transform3d.set(newOrientation);
		transform3d.setTranslation(newTranslation);
		transform3d.setScale(oldScale);
		transformGroup.setTransform(transform3d);
	}

	/**
	 * Return the position of the physical model
	 * 
	 * @return the position matrix
	 */
	public Matrix getPosition() {
		// Returns the live matrix, so changes to it move the model.
		return position;
	}

	/**
	 * Set the position of the physical model. 
	 * 
	 * @param position
	 *            the new position
	 */
	protected void setPosition(Matrix position) {
		// Copied, so the caller's matrix is not aliased.
		this.position = position.copy();
	}

	/**
	 * Set the start position of the model.
	 * 
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @param z
	 *            the z coordinate
	 */
	public void setStartPosition(float x, float y, float z) {
		this.startPosition.set(0, 0, x);
		this.startPosition.set(1, 0, y);
		this.startPosition.set(2, 0, z);
		// Also moves the current position. startPosition stays a separate object.
		this.position = startPosition.copy();
	}

	/**
	 * Return the orientation matrix.
	 * 
	 * @return the orientation matrix
	 */
	public Matrix getOrientation() {
		return r;
	}

	/**
	 * Set the orientation matrix.
	 * 
	 * @param orientation
	 *            the orientation matrix
	 */
	public void setOrientation(Matrix orientation) {
		// Stores the given matrix itself. omega, omegaSnake and velocityLocal are not recomputed
		// until the next reset or step.
		this.r = orientation;
	}

	/**
	 * Return the velocity vector.
	 * 
	 * @return the velocity vector
	 */
	public Matrix getVelocity() {
		return velocity;
	}

	/**
	 * Set the velocity vector.
	 * 
	 * @param velocity
	 *            the velocity vector
	 */
	public void setVelocity(Matrix velocity) {
		this.velocity = velocity;
	}

	/**
	 * Return the inertia inverse matrix.
	 * 
	 * @return the inertia inverse matrix
	 */
	public Matrix getInertiaInverse() {
		return inertiaInverse;
	}

	/**
	 * Set the inertia inverse matrix.
	 * 
	 * @param inertiaInverse
	 *            the inertia inverse matrix
	 */
	public void setInertiaInverse(Matrix inertiaInverse) {
		this.inertiaInverse = inertiaInverse;
	}

	/**
	 * Return omegaLocal (angular velocity in local coordinates)
	 * 
	 * @return the omegaLocal matrix
	 */
	public Matrix getOmegaLocal() {
		return omegaLocal;
	}

	/**
	 * Set omegaLocal (angular velocity in local coordinates)
	 * 
	 * @param omegaLocal
	 *            the omegaLocal matrix
	 */
	public void setOmegaLocal(Matrix omegaLocal) {
		this.omegaLocal = omegaLocal;
	}

	/**
	 * Return omegaLocalSnake (local omega, skew symmetric matrix (antisymmetric)).
	 * 
	 * @return omegaLocalSnake
	 */
	public Matrix getOmegaLocalSnake() {
		return omegaLocalSnake;
	}

	/**
	 * Set omegaLocalSnake (local omega, skew symmetric matrix (antisymmetric)).
	 * 
	 * @param omegaSnake the skew symmetric matrix
	 */
	public void setOmegaLocalSnake(Matrix omegaSnake) {
		this.omegaLocalSnake = omegaSnake;
	}

	/**
	 * Return the velocityLocal (velocity vector in local coordinates).
	 * 
	 * @return velocityLocal
	 */
	public Matrix getVelocityLocal() {
		return velocityLocal;
	}

	/**
	 * Set the velocityLocal (velocity vector in local coordinates).
	 * 
	 * @param velocityLocal the local velocity vector
	 */
	public void setVelocityLocal(Matrix velocityLocal) {
		this.velocityLocal = velocityLocal;
	}

	@Override
	public void addStatusDataListener(StatusDataListener statusDataListener) {
		statusListeners.add(statusDataListener);
	}


	@Override
	public void notifyListeners() {
		for (int i = 0; i < statusListeners.size(); i++) {
			((StatusDataListener) statusListeners.elementAt(i)).update(position
					.getRowPackedCopy(), r.getRowPackedCopy(),
					velocity.getRowPackedCopy(), getRelativeMotorThrust());
		}
	}
	
	public boolean isPersistent() {

		return true;
	}
	
	public boolean isCrashing() {
		return false;
	}
	
	public void update(long currentTime, long elapsedTime, TimingMode timingMode) {

		// Converts the elapsed value to nanoseconds according to the timing mode.
		long elapsedNanos = timingMode.getNanoSeconds(elapsedTime);

		accumulatedNanos += elapsedNanos;
		// Whole milliseconds of this frame only, used to detect a lag.
		long elapsedMillis = elapsedNanos / 1000000L;

		if (simulationObject.isPause()) {
			// Time spent paused is discarded, so resuming does not replay it.
			accumulatedNanos = 0;

		} else { // simulation mode
			// Example: a 250 ms frame gives one step with largeStep true, and the lag is dropped
			// instead of running 250 steps.
			boolean largeStep = (elapsedMillis > 100);
			if (!largeStep) {
				// one step per elapsed millisecond
				while (accumulatedNanos >= 1000000L) {
					stepAndApplyTransform(false);
					accumulatedNanos -= 1000000L;
				}
			} else {
				stepAndApplyTransform(true);
				accumulatedNanos = 0;
			}
		}

		// Listeners and the status line are updated every frame, including while paused.
		notifyListeners();
		printStatus();
	}
	
	public void setWindBehavior(WindBehavior windBehavior) {
		this.windBehavior = windBehavior;
	}
	
	/**
	 * component is 0, 1 or 2 for x, y or z. Jama throws on other indices.
	 */
	public void addPositionComponent(int component, double offset) {
		position.set(component, 0, position.get(component, 0) + offset);
	}

	public void addVelocityComponent(int component, double offset) {
		velocity.set(component, 0, velocity.get(component, 0) + offset);
	}

	public void setPositionComponent(int component, double value) {
		position.set(component, 0, value);
	}

	public void setVelocityComponent(int component, double value) {
		velocity.set(component, 0, value);
	}

	// this will be called when there has been a button event
	@Override
	public void buttonEvent(String methodName, Object[] params) {
		// Only methods declared on the concrete class with a single int parameter are looked up
		// and invoked. An unknown name ends in NoSuchMethodException, which is ignored.
		final Class[] paramTypes = { Integer.TYPE };
		try {
			// check if this class has a method with this name:
			if (this.getClass().forName( this.getClass().getName()).
					getDeclaredMethod(methodName, paramTypes) == null) {
				// getDeclaredMethod throws rather than returning null
			} else { // this class has a method with this name
				Method method = this.getClass().forName( this.getClass().getName()).getDeclaredMethod(methodName, paramTypes);
				method.invoke(this, params);	
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public void simulateTailCrash() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
