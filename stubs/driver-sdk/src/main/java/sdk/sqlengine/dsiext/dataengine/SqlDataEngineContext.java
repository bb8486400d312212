// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.dsiext.dataengine;

/** Stand-in (driver SDK): what the engine keeps of a data engine while it works on its queries. */
public class SqlDataEngineContext
{
    private final SqlDataEngine m_dataEngine;
    private ICoercionHandler m_coercionHandler;

    public SqlDataEngineContext(SqlDataEngine dataEngine)
    {
        m_dataEngine = dataEngine;
    }

    public SqlDataEngine getDataEngine()
    {
        return m_dataEngine;
    }

    /** The java.sql.Types code of a type name as SQL writes it (e.g. "VARCHAR", "WCHAR"); 0 for a name of no type. */
    public int getSqlTypeForTypeName(String typeName)
    {
        Integer type = sdk.dsi.dataengine.utilities.TypeUtilities.getTypeForSqlTypeString("SQL_" + typeName.toUpperCase(java.util.Locale.ROOT));
        return null == type ? 0 : type;
    }

    /** The data engine's coercion handler, made once. */
    public ICoercionHandler getCoercionHandler()
    {
        if (null == m_coercionHandler)
        {
            m_coercionHandler = m_dataEngine.createCoercionHandler();
        }
        return m_coercionHandler;
    }
}
