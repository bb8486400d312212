package sdk.dsi.dataengine.interfaces;


import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): prepares queries and makes metadata sources for a statement. */
public interface IDataEngine
{
    IQueryExecutor prepare(String sql) throws ErrorException;

    void close();
}
