/*
 * Stand-in for the Xith3D engine, which can't be had here: the render loop's animator. The
 * simulator only hands it out; nothing is animated through it.
 */
package org.xith3d.loop.opscheduler;

public class Animator {
}
