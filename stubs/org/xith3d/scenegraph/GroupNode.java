/*
 * Stand-in for the Xith3D engine, which can't be had here: a scene-graph node with children, in
 * the order they were added. Children are added and removed from several threads.
 */
package org.xith3d.scenegraph;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupNode extends Node {

	private final List<Node> children = new ArrayList<Node>();

	/** Appends the child; a child that still has a parent is taken from it first. */
	public void addChild(Node child) {
		GroupNode oldParent = child.getParent();
		if (oldParent != null)
			oldParent.removeChild(child);
		synchronized (this) {
			children.add(child);
			child.setParent(this);
		}
	}

	public synchronized void removeChild(Node child) {
		if (children.removeIf(c -> c == child))
			child.setParent(null);
	}

	/** @return a copy of the current children */
	public synchronized List<Node> getChildren() {
		return new ArrayList<Node>(children);
	}

	public synchronized Node getChild(int index) {
		return children.get(index);
	}
}
