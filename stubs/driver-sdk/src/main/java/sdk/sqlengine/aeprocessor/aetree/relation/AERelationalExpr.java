package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;

/** Stand-in (driver SDK): a relation (rows of columns) of the tree. */
public abstract class AERelationalExpr implements IAENode
{
    private IAENode m_parent;

    public abstract int getColumnCount();

    /** The relation's columns, in order. */
    public java.util.ArrayList<IColumn> getResultSetColumns()
    {
        java.util.ArrayList<IColumn> columns = new java.util.ArrayList<>();
        for (int i = 0; i < getColumnCount(); i++)
        {
            columns.add(getColumn(i));
        }
        return columns;
    }

    /** Copies of the relation's columns, for a result set to describe them. */
    public java.util.ArrayList<IColumn> createResultSetColumns()
    {
        java.util.ArrayList<IColumn> columns = new java.util.ArrayList<>();
        for (IColumn column : getResultSetColumns())
        {
            columns.add(sdk.dsi.dataengine.utilities.ColumnMetadata.copyOf(column));
        }
        return columns;
    }


    /** The column (0-based) of the relation. */
    public abstract IColumn getColumn(int column);

    @Override
    public IAENode getParent()
    {
        return m_parent;
    }

    @Override
    public void setParent(IAENode parent)
    {
        m_parent = parent;
    }

    @Override
    public int getNumChildren()
    {
        return 0;
    }

    @Override
    public IAENode getChild(int index)
    {
        throw new IndexOutOfBoundsException(index);
    }
}
