/*
 * Publishes a fixed product version string and, once at class load, its major and minor numbers as
 * integers.
 */
package com.ralrerix.marketo.dsi;

public class ProductVersion {
	
	public static final String VER_PRODUCTVERSION = "10.1.7.1060";
	public static final int VER_MAJOR;
	public static final int VER_MINOR;
	
    static{
        // The dot is escaped because split takes a regex; the parts are 10, 1, 7 and 1060, so
        // major is 10 and minor is 1.
        String versions[] = VER_PRODUCTVERSION.split("\\.");
        VER_MAJOR = Integer.parseInt(versions[0]);
        VER_MINOR = Integer.parseInt(versions[1]);
    }
}
