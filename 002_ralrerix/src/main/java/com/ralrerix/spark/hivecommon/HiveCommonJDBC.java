package com.ralrerix.spark.hivecommon;

/**
 * The Holder class for all the fields that are shared between Hive and Spark
 */
public class HiveCommonJDBC {
	
	public static final int DEFAULT_ASYNC_EXEC_POLL_INTERVAL = 10;
	public static final String HIVE_SCHEMA = "HiveSchema";
	public static final String HIVE_DEFAULT_SCHEMA = "default";
	public static final int HIVE_ERROR = 101;
	/**
	 * 32767 is Short.MAX_VALUE, the largest size a short column width can carry.
	 */
	public static final short VARCHAR_MAX_COLUMN_SIZE = 32767; // used for reporting of VARCHAR columns

	public static final short VARCHAR_DEFAULT_COLUMN_SIZE = 255;

	// Sentinel string for the "anonymous" SASL mechanism, used where SASL connections
	// require non-empty credentials.
	public static final String SASL_ANONYMOUS = "anonymous";
	/**
	 * Server type value for HiveServer2.
	 */
	public static final String HIVE_SERVER2_TYPE_VALUE = "2";
	public static final String CATALOG_SCHEMA_SWITCH_DEFAULT = "1";

	// Error code constants sent by the AEStatement class.
	public static final int AESTATEMENT_TABLE_NOT_FOUND_ERROR_CODE = 12010; // table not found
	public static final int AESTATEMENT_COLUMN_NOT_FOUND_ERROR_CODE = 12000; // column not found

	// SQL general error state values unified among all back-ends.
	public static final String SQL_GENERAL_ERROR_STATE = "HY000";

	/**
	 * Placeholder in the Kerberos host setting that stands for the host's fully qualified name.
	 */
	public static final String FQDN_HOST_PLACEHOLDER = "_HOST";
	
	/**
	 * Column positions in table listing results; Spark 2.1.0 shifts both by one, so the name is
	 * column 1 and the temporary flag column 2.
	 */
	public static final int DEFAULT_TABLE_NAME_COL_INDEX = 0;
	public static final int DEFAULT_ISTEMPORARY_COL_INDEX = 1;
	public static final int SPARK210_TABLE_NAME_COL_INDEX = 1;
	public static final int SPARK210_ISTEMPORARY_COL_INDEX = 2;
	
	public static final long DEFAULT_FETCH_END_WAIT_TIME = 5;
	
    public static final short DEFAULT_DECIMAL_SCALE = 10;
	
    // Non-SSP property names
	public static final String NON_SSP_DRIVER = "driver";
	public static final String NON_SSP_URL = "url";

    // The default AOSS socket timeout
    public static final int AOSS_DEFAULT_SOCKET_TIMEOUT = (30 * 1000); 
    // Default profile name for altus
    public static final String ALTUS_DEFAULT_PROFILE_NAME = "";

}
