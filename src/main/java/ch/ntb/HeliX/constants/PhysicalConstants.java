package ch.ntb.HeliX.constants;

/**
 * This holds the same 1 ms value as ControllerConstants.UPDATE_TIME_IN_MS but is defined
 * separately, so changing one leaves the other unchanged.
 */
public class PhysicalConstants
{
	//The update interval in ms
	public final static int UPDATE_TIME_IN_MS = 1;
}
