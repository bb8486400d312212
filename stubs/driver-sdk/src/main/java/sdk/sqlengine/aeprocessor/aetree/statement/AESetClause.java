// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.statement;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.utilities.ColumnMetadata;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): column = value of an UPDATE. */
public class AESetClause implements IAENode
{
    private final AEColumnReference m_left;
    private final AEValueExpr m_right;
    private IAENode m_parent;

    public AESetClause(AEColumnReference left, AEValueExpr right)
    {
        m_left = left;
        m_right = right;
        left.setParent(this);
        right.setParent(this);
    }

    public AEColumnReference getLeftOperand()
    {
        return m_left;
    }

    public AEValueExpr getRightOperand()
    {
        return m_right;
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
        return 2;
    }

    @Override
    public IAENode getChild(int index)
    {
        return IAENode.childAt(index, m_left, m_right);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
