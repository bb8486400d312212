package com.ralrerix.jdbc.sqlserver;

import com.ralrerix.jdbc.sqlserverbase.BaseColumnDescription;

/**
 * Stand-in (SQL Server TDS protocol layer): a column of a TDS reply and its collation.
 */
public class ColumnDescription extends BaseColumnDescription {

    public byte[] collation;
    public String collationName;
}
