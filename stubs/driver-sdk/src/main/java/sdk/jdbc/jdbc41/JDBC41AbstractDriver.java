package sdk.jdbc.jdbc41;

/** Stand-in (driver SDK): the java.sql.Driver entry of a driver at JDBC 4.1. */
public abstract class JDBC41AbstractDriver extends sdk.jdbc.common.AbstractDriver
{
}
