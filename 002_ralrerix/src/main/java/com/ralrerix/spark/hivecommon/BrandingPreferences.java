package com.ralrerix.spark.hivecommon;

/**
 * Defines a set of default brand-specific behavioral preferences for consumers
 * of the JDBC Common Library. This is basically a "catch-all" class for
 * brand-specific behavior and assumptions we need to make when using the JDBC
 * Common Library.
 */
public final class BrandingPreferences {

	/**
	 * Driver version reported when no other value is given, read as 2.6.4 build 1004.
	 */
	public static final int	defaultDriverMajorVersion	= 2;
	public static final int	defaultDriverMinorVersion	= 6;
	public static final int	defaultDriverHotFixVersion	= 4;
	public static final int	defaultDriverBuildNumber	= 1004;
	public static final String defaultDriverName		= "SparkJDBC";
	public static final String defaultVendorName		= "RalreRix";

	/**
	 * Default for whether catalog and schema are switched.
	 */
	public static final Boolean defaultCatalogSchemaSwitch = false;
	
	/**
	 * Default for whether "Limit 0" is attached to the prepared statement when
	 * fetching metadata.
	 */
	public static final boolean defaultPreparedMetaLimitZero = false;

}
