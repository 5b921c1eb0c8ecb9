// Stand-in for the JOPS particle library (org.softmed.jops): compile-only, reached from code nothing calls.
package org.softmed.jops;

public class ParticleSystem {
}
