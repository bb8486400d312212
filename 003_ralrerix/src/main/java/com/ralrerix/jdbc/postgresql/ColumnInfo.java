package com.ralrerix.jdbc.postgresql;

/**
 * The column description PostgreSQLImplConnection.describeColumn fills in.
 */
public class ColumnInfo extends com.ralrerix.jdbc.postgresqlbase.ColumnInfo {
}
