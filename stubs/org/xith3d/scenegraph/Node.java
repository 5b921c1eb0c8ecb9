/*
 * Stand-in for the Xith3D engine, which can't be had here: a node of the scene graph. It knows
 * its parent group (null while detached) and has a name ("" until one is set).
 */
package org.xith3d.scenegraph;

public abstract class Node {

	private GroupNode parent;
	private String name = "";

	public GroupNode getParent() {
		return parent;
	}

	void setParent(GroupNode parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
