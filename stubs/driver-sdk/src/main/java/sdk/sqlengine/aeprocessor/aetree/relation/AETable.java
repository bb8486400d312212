package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.dsiext.dataengine.DSIExtJResultSet;

/** Stand-in (driver SDK): a table the driver opened, as a relation of the tree. */
public class AETable extends AENamedRelationalExpr
{
    private DSIExtJResultSet m_table;

    public AETable(DSIExtJResultSet table)
    {
        m_table = table;
    }

    @Override
    public sdk.sqlengine.aeprocessor.AEQTableName getQTableName()
    {
        return getBaseQTableName();
    }

    public String getBaseTableName()
    {
        return m_table.getTableName();
    }

    /** The table's qualified name, as the driver's table gives it. */
    public sdk.sqlengine.aeprocessor.AEQTableName getBaseQTableName()
    {
        return new sdk.sqlengine.aeprocessor.AEQTableName(m_table.getCatalogName(), m_table.getSchemaName(), m_table.getTableName());
    }

    public DSIExtJResultSet getTable()
    {
        return m_table;
    }

    /** Puts the table a filter handler made (with the filters it took) in place of this one. */
    public void setTable(DSIExtJResultSet table)
    {
        m_table = table;
    }

    @Override
    public int getColumnCount()
    {
        try
        {
            return m_table.getSelectColumns().size();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IColumn getColumn(int column)
    {
        try
        {
            return (IColumn) m_table.getSelectColumns().get(column);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
