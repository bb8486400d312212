package com.ralrerix.concur.dsi;

/**
 * DSI Product Version
 */

public class ProductVersion  {
	// Major Build
	public static final int VER_MAJOR;
	// Minor Build
	public static final int VER_MINOR;

	// Dotted version string; the first two parts give the major and minor build
	public static final String VER_PRODUCTVERSION = "10.1.19.1138";
    
	static{
		// The regex escapes the dot, because split takes a pattern; for example "10.1.19.1138"
		// yields 10 and 1 for major and minor.
		final String [] buildInfo = VER_PRODUCTVERSION.split("\\.");
		VER_MAJOR = Integer.parseInt(buildInfo[0]);
		VER_MINOR = Integer.parseInt(buildInfo[1]);
	}
}
