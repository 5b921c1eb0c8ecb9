/*
 * Stand-in for the Xith3D engine, which can't be had here: a plain group of scene-graph nodes.
 */
package org.xith3d.scenegraph;

public class Group extends GroupNode {
}
