// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.dsiext.dataengine;

/** Stand-in (driver SDK): what the engine keeps of a query executor: the context of its data engine. */
public class SqlQueryExecutorContext
{
    private final SqlDataEngineContext m_dataEngineContext;

    public SqlQueryExecutorContext(SqlDataEngineContext dataEngineContext)
    {
        m_dataEngineContext = dataEngineContext;
    }

    public SqlDataEngineContext getDataEngineContext()
    {
        return m_dataEngineContext;
    }
}
