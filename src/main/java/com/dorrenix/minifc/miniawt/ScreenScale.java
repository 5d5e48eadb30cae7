package com.dorrenix.minifc.miniawt;

/**
 * Layouts are written in unscaled units for a 240 x 320 screen and scaled to pixels when loaded.
 */
public class ScreenScale {
	public static int scaleFactor = 2;
	public static int screenWidth  = scale(240),
	                  screenHeight = scale(320);

	public static int scale(int aValue) {
		return aValue * scaleFactor;
	}

	public static int unscale(int aValue) {
		return aValue / scaleFactor;
	}
}
