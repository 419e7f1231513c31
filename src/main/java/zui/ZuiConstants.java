package zui;

public class ZuiConstants {
	/**
	 * Not a compile-time constant, so reading it initialises this class.
	 */
	public static int initMarker = 1;
}
