package sdk.jdbc.jdbc42;

/** Stand-in (driver SDK): the data source entry of a driver at JDBC 4.2. */
public abstract class JDBC42AbstractDataSource extends sdk.jdbc.jdbc41.JDBC41AbstractDataSource
{
}
