package sdk.jdbc.jdbc42;

/** Stand-in (driver SDK): the java.sql.Driver entry of a driver at JDBC 4.2. */
public abstract class JDBC42AbstractDriver extends sdk.jdbc.jdbc41.JDBC41AbstractDriver
{
}
