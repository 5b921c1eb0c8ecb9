/*
 * Stand-in for the Xith3D engine, which can't be had here: the root group of a scene branch.
 */
package org.xith3d.scenegraph;

public class BranchGroup extends Group {
}
