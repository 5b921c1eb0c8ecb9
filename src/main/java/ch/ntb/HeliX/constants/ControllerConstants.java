package ch.ntb.HeliX.constants;

public class ControllerConstants
{
	//The ending of controller files
	public final static String CONTROLLER_FILE_EXTENSION = ".xml";
	
	//The time in which the controller information is updated in ms
	public final static int UPDATE_TIME_IN_MS = 1;
	
	/* CONSTANTS FOR THE AXIS VALUES */
	public final static byte X_AXIS = 0;
	/**
	 * Axis indices run consecutively from X=0 to V=5. Each is defined from the previous one, so
	 * inserting an axis shifts all later ones.
	 */
	public final static byte Y_AXIS = X_AXIS + 1;
	public final static byte Z_AXIS = Y_AXIS + 1;
	public final static byte R_AXIS = Z_AXIS + 1;
	public final static byte U_AXIS = R_AXIS + 1;
	public final static byte V_AXIS = U_AXIS + 1;
	
	/* THE NAMES OF THE DIFFERENT AXIS */
	public final static String X_AXIS_NAME = "X";
	/**
	 * Names follow the same order as the axis indices above.
	 */
	public final static String Y_AXIS_NAME = "Y";
	public final static String Z_AXIS_NAME = "Z";
	public final static String R_AXIS_NAME = "R";
	public final static String U_AXIS_NAME = "U";
	public final static String V_AXIS_NAME = "V";
	
	/* The functions used to map controller entries to keybord controls */
	public final static String KEYBOARD_FUNTION_SEPARATOR = "    >>    ";
}
