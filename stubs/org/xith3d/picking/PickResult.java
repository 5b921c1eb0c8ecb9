/*
 * Stand-in for the Xith3D engine, which can't be had here: the shape a pick ray hit.
 */
package org.xith3d.picking;

import org.xith3d.scenegraph.Node;

public class PickResult {

	private final Node node;

	public PickResult(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}
}
