/*
 * Declares an empty interface, so implementing it adds no methods.
 */
package ch.ntb.HeliX.interfaces;

public interface EnvironmentFactoryInterface {
}
