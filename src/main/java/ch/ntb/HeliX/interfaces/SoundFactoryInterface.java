/*
 * Declares an empty interface that SoundFactory implements, adding no methods.
 */
package ch.ntb.HeliX.interfaces;

public interface SoundFactoryInterface {
}
