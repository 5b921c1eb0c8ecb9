package ch.ntb.HeliX.interfaces;

import ch.ntb.HeliX.physics.ContactPoint;

import java.util.Vector;

/**
 *  Interface for classes that will be notified whenthe octree configuration of a model changes. 
 * During this process the octree builds leaves and tells the parent (model) how many points to check.
 */
public interface OctreeListener {

	/**
	 * Method receives event per octree leaf with the list of contact points to check.
	 * @param contactPointsToCheck the list of contact points to check within the leaf.
	 */
	public void setContactPointsToCheck(Vector<ContactPoint> contactPointsToCheck);
}
