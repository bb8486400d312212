package sdk.sqlengine.dsiext.dataengine;

/** Stand-in (driver SDK): a handler that would take the query's projection down to the data source; the table-scan engine asks for none. */
public interface IProjectionHandler
{
}
