package sdk.utilities;

/** Stand-in (driver SDK): the JDBC API level a JDBC object was created for. */
public enum JDBCVersion
{
    JDBC4, JDBC41, JDBC42
}
