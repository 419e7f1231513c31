package asus;

public class AsusConstants {
	/**
	 * Not a compile-time constant, so reading it initialises this class.
	 */
	public static int initMarker = 1;
}
