// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

/** Stand-in (driver SDK): a relation with a name (a table of the data source, a named subquery), and the correlation name the query gives it. */
public abstract class AENamedRelationalExpr extends AERelationalExpr
{
    private String m_correlationName;

    protected AENamedRelationalExpr()
    {
    }

    protected AENamedRelationalExpr(String correlationName)
    {
        m_correlationName = correlationName;
    }

    /** The relation's qualified name: the table's, or the correlation name of a subquery. */
    public abstract sdk.sqlengine.aeprocessor.AEQTableName getQTableName();

    /** The column (0-based) of the relation's base table (or subquery). */
    public sdk.dsi.dataengine.interfaces.IColumn getBaseColumn(int column)
    {
        return getColumn(column);
    }

    public String getTableName()
    {
        return getQTableName().getTableName();
    }

    public String getSchemaName()
    {
        return getQTableName().getSchemaName();
    }

    public String getCorrelationName()
    {
        return m_correlationName;
    }

    public void setCorrelationName(String correlationName)
    {
        m_correlationName = correlationName;
    }

    public boolean hasCorrelationName()
    {
        return null != m_correlationName && !m_correlationName.isEmpty();
    }
}
