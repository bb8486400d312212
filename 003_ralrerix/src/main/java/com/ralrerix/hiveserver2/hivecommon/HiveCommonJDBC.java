package com.ralrerix.hiveserver2.hivecommon;

/**
 * Common constants of the Hive JDBC driver.
 */
public class HiveCommonJDBC {

    public static final int DEFAULT_ASYNC_EXEC_POLL_INTERVAL = 10;

    public static final String HIVE_SCHEMA = "HiveSchema";
    public static final String HIVE_DEFAULT_SCHEMA = "default";

    public static final int HIVE_ERROR = 101;
    
    // maximum column size for varchar
    public static final short VARCHAR_MAX_COLUMN_SIZE = 32767;
    
    // default column size for varchar
    public static final short VARCHAR_DEFAULT_COLUMN_SIZE = 255;

    public static final String SASL_ANONYMOUS = "anonymous";
    
    public static final String HIVE_SERVER2_TYPE_VALUE = "2";
    
    // User configuration constants
    public static final String CATALOG_SCHEMA_SWITCH_DEFAULT = "1"; // switch schema and catalog by default.
  
    // error code returned when a table is not found in the select statement.
    // the SQL state is HY000.
    public static final int AESTATEMENT_TABLE_NOT_FOUND_ERROR_CODE = 12010;
    
    // error code returned when a non-existed column is provided in the select statement
    // the SQL state is HY000.
    public static final int AESTATEMENT_COLUMN_NOT_FOUND_ERROR_CODE = 12000;
    
    /**
     * This is the general error SQLSTATE that goes with the table-not-found and column-not-found
     * codes above.
     */
    public static final String SQL_GENERAL_ERROR_STATE = "HY000";
    
    /**
     * The token is matched literally, so the underscore prefix and the upper case are both
     * significant.
     */
    public static final String FQDN_HOST_PLACEHOLDER = "_HOST";
    
    // Indices of table name and isTemporary fields in GetTables result sets
    public static final int DEFAULT_TABLE_NAME_COL_INDEX = 0;
    /**
     * The Spark 2.1.0 GetTables result has one extra leading column, so both indices shift by one:
     * 0 and 1 by default, 1 and 2 for Spark 2.1.0.
     */
    public static final int DEFAULT_ISTEMPORARY_COL_INDEX = 1;
    public static final int SPARK210_TABLE_NAME_COL_INDEX = 1;
    public static final int SPARK210_ISTEMPORARY_COL_INDEX = 2;
    
   //the time we will poll metadata after actual results returned from server
    public static final long DEFAULT_FETCH_END_WAIT_TIME = 5L;
    
    // The default scale to use for DECIMAL when a rule fails.
    public static final short DEFAULT_DECIMAL_SCALE = 10;
    
    /**
     * These are key names used for non-SSP settings such as those held in
     * HiveJDBCSettings.m_nonSSPs.
     */
    public static final String NON_SSP_DRIVER = "driver";
    
    public static final String NON_SSP_URL = "url";
    
    /**
     * 30 * 1000 = 30000, which is 30 seconds when read as milliseconds.
     */
    public static final int AOSS_DEFAULT_SOCKET_TIMEOUT = 30 * 1000;
    
    public static final String ALTUS_DEFAULT_PROFILE_NAME = "";
    
    /**
     * These are the statement keywords an insert may be written with; the two must differ.
     */
    public static final String INSERT_SYNTAX = "INSERT";

    public static final String UPSERT_SYNTAX = "UPSERT";
    
    //Default to 32767 for maxbinary size.
    public static final int DEFAULT_BINARY_COLUMN_SIZE = 32767;
    
    // Custom HTTP header set using connection properties will be saved in properties bag, which have a prefix like http.header.
	// i.e. http.header.customHeader
	public static final String CUSTOM_HTTP_HEADER_PREFIX = "http.header.";
}
