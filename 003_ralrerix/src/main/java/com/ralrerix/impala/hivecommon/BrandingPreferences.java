/*
 * Holds fixed defaults for the driver's identity, giving version 2.6.18 build 1021, and for
 * several behaviour switches such as catalog/schema switching and Thrift session tagging.
 */
package com.ralrerix.impala.hivecommon;

public final class BrandingPreferences {
	public static final Boolean defaultCatalogSchemaSwitch=false;
	public static final int defaultDriverMajorVersion = 2;
    public static final int defaultDriverMinorVersion = 6;
    public static final int defaultDriverHotFixVersion = 18;
    public static final int defaultDriverBuildNumber = 1021;
    public static final String defaultDriverName = "ImpalaJDBC";
    public static final boolean defaultPreparedMetaLimitZero = false;
    public static final String defaultVendorName = "RalreRix";
    public static final boolean defaultThriftSessionTagging = true;
}
