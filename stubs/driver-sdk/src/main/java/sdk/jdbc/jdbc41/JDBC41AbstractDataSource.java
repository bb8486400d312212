package sdk.jdbc.jdbc41;

/** Stand-in (driver SDK): the data source entry of a driver at JDBC 4.1. */
public abstract class JDBC41AbstractDataSource extends sdk.jdbc.common.AbstractDataSource
{
}
