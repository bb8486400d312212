// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor;

/** Stand-in (driver SDK): a table's qualified name: catalog and schema where given, and the table. */
public class AEQTableName
{
    private final String m_catalogName;
    private final String m_schemaName;
    private final String m_tableName;

    public AEQTableName(String catalogName, String schemaName, String tableName)
    {
        m_catalogName = catalogName;
        m_schemaName = schemaName;
        m_tableName = tableName;
    }

    public String getCatalogName()
    {
        return m_catalogName;
    }

    public String getSchemaName()
    {
        return m_schemaName;
    }

    public String getTableName()
    {
        return m_tableName;
    }

    public boolean hasCatalogName()
    {
        return null != m_catalogName && !m_catalogName.isEmpty();
    }

    public boolean hasSchemaName()
    {
        return null != m_schemaName && !m_schemaName.isEmpty();
    }
}
