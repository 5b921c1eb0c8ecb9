/*
 * Stand-in for the Xith3D engine, which can't be had here: told the result of a pick for the
 * nearest shape.
 */
package org.xith3d.picking;

public interface NearestPickListener {

	void onObjectPicked(PickResult nearest, Object userObject, long pickTime);

	void onPickingMissed(Object userObject, long pickTime);
}
