/*
 * Gathers shared constants for the driver: schema names, error codes and states, column size and
 * scale limits, result-set column positions, connection-related names and the keywords used when
 * building statements. It holds no state or logic.
 */
package com.ralrerix.impala.hivecommon;

public class HiveCommonJDBC {

    public static final int DEFAULT_ASYNC_EXEC_POLL_INTERVAL = 10;

    public static final String HIVE_SCHEMA = "HiveSchema";
    public static final String HIVE_DEFAULT_SCHEMA = "default";
    public static final int HIVE_ERROR = 101;
    /**
     * 32767 equals Short.MAX_VALUE, the largest value a short column size can hold.
     */
    public static final short VARCHAR_MAX_COLUMN_SIZE = 32767;
    public static final short VARCHAR_DEFAULT_COLUMN_SIZE = 255;

    public static final String SASL_ANONYMOUS = "anonymous";
    public static final String HIVE_SERVER2_TYPE_VALUE = "2";
    public static final String  CATALOG_SCHEMA_SWITCH_DEFAULT = "1";
    public static final int AESTATEMENT_TABLE_NOT_FOUND_ERROR_CODE = 12010;
    public static final int AESTATEMENT_COLUMN_NOT_FOUND_ERROR_CODE = 12000;
    /**
     * HY000 is the standard SQLSTATE for a general error.
     */
    public static final String SQL_GENERAL_ERROR_STATE = "HY000";

    public static final String FQDN_HOST_PLACEHOLDER = "_HOST";

    /**
     * Table-name and temporary-flag column positions; the SPARK210 pair sits one column later, at
     * 1 and 2 instead of 0 and 1.
     */
    public static final int DEFAULT_TABLE_NAME_COL_INDEX = 0;
    public static final int DEFAULT_ISTEMPORARY_COL_INDEX = 1;
    public static final int SPARK210_TABLE_NAME_COL_INDEX = 1;
    public static final int SPARK210_ISTEMPORARY_COL_INDEX = 2;
    public static final long DEFAULT_FETCH_END_WAIT_TIME = 5;

    public static final short DEFAULT_DECIMAL_SCALE = 10;

    public static final String NON_SSP_DRIVER = "driver";
    public static final String NON_SSP_URL = "url";

    public static final int AOSS_DEFAULT_SOCKET_TIMEOUT = 30000;

    public static final String ALTUS_DEFAULT_PROFILE_NAME = "";

    public static final String INSERT_SYNTAX = "INSERT";

    public static final String UPSERT_SYNTAX = "UPSERT";

    /**
     * Custom header prefix to add arbitrary headers as part of the HTTP request.
     */
    public static final String CUSTOM_HTTP_HEADER_PREFIX = "http.header.";
}
