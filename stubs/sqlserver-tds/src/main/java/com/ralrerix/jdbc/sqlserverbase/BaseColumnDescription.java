package com.ralrerix.jdbc.sqlserverbase;

/**
 * Stand-in (SQL Server TDS protocol layer): a column of a reply, by name, with its value in the
 * current row.
 */
public class BaseColumnDescription {

    public String columnName;
    public com.ralrerix.jdbc.sqlserver.tds.TdsData data = new com.ralrerix.jdbc.sqlserver.tds.TdsData();
}
