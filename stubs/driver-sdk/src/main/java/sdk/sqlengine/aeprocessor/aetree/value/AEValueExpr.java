package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;

/** Stand-in (driver SDK): a value expression of the tree, with the column that describes its value. */
public abstract class AEValueExpr implements IAENode
{
    private IAENode m_parent;

    public abstract IColumn getColumn();

    /** The name of the expression's column. */
    public String getName()
    {
        return getColumn().getName();
    }

    /** The label of the expression's column. */
    public String getLabel()
    {
        return getColumn().getLabel();
    }

    public sdk.dsi.dataengine.utilities.TypeMetadata getTypeMetadata()
    {
        return getColumn().getTypeMetadata();
    }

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
