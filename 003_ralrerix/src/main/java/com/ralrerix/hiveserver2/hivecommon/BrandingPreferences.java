package com.ralrerix.hiveserver2.hivecommon;

/**
 * Branding preferences of the driver. Update the constants in this class to rename
 * the driver or change its defaults.
 */
public final class BrandingPreferences {
	// driver.catalogSchemaSwitch is set to false by default
	public final static Boolean defaultCatalogSchemaSwitch = false;

	
	// the default driver jar version information that can be branded
	public final static int defaultDriverMajorVersion = 2;
	/**
	 * Together these brand the driver version as 2.6.12.1015, in the order major, minor, hot fix,
	 * build.
	 */
	public final static int defaultDriverMinorVersion = 6;
	public final static int defaultDriverHotFixVersion = 12;
	public final static int defaultDriverBuildNumber = 1015;
	
	// The name of the driver.
	public final static String defaultDriverName = "HiveJDBC";
	
	// The name of the driver's vendor.
	public final static String defaultVendorName = "RalreRix";
	
	// Whether a prepared statement's limit is zeroed before its metadata is requested.
    public final static boolean defaultPreparedMetaLimitZero = false;

    // Toggles on thrift session tagging by default
    public final static boolean defaultThriftSessionTagging = true;

}
