// Stand-in for the OpenMali spatial library (org.openmali.spatial.bounds): base of bounding volumes.
package org.openmali.spatial.bounds;

public abstract class Bounds {
}
