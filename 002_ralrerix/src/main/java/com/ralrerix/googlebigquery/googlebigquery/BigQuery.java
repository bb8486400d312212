package com.ralrerix.googlebigquery.googlebigquery;

/**
 * Names the JDBC escape functions and timestamp intervals that the BigQuery replacers rewrite
 * into BigQuery's legacy and standard SQL.
 */
public final class BigQuery
{
    /** JDBC scalar functions ({fn ...} escapes), matched by name. */
    public enum JDBCScalarFunctions
    {
        /**
         * The constant names are the lookup keys, so renaming one stops that function from
         * matching.
         */
        ASCII, ATAN2, BIT_LENGTH, CEILING, CHAR, CHARACTER_LENGTH, CHAR_LENGTH, CONVERT, COT,
        CURDATE, CURRENT_DATE, CURRENT_TIME, CURRENT_TIMESTAMP, CURTIME, DAYNAME, DAYOFMONTH,
        DAYOFWEEK, DAYOFYEAR, DEGREES, HOUR, INSERT, LCASE, LEFT, LENGTH, LOCATE, MINUTE, MOD,
        MONTH, MONTHNAME, NOW, OCTET_LENGTH, PI, POWER, QUARTER, RADIANS, RAND, REPEAT, RIGHT,
        SECOND, SPACE, SUBSTRING, TIMESTAMPADD, TIMESTAMPDIFF, UCASE, WEEK, YEAR
    }

    /** JDBC timestamp intervals of TIMESTAMPADD and TIMESTAMPDIFF, matched by name. */
    public enum JDBCTimestampInterval
    {
        SQL_TSI_FRAC_SECOND, SQL_TSI_SECOND, SQL_TSI_MINUTE, SQL_TSI_HOUR, SQL_TSI_DAY, SQL_TSI_WEEK,
        SQL_TSI_MONTH, SQL_TSI_QUARTER, SQL_TSI_YEAR
    }

    /**
     * Only holds the nested enums; no instances are made.
     */
    private BigQuery()
    {
    }
}
