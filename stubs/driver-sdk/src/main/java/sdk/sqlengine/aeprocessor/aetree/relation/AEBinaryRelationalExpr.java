// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;

/** Stand-in (driver SDK): a relation made from two operand relations; its columns are the left's, then the right's. */
public abstract class AEBinaryRelationalExpr extends AERelationalExpr
{
    private final AERelationalExpr m_left;
    private final AERelationalExpr m_right;

    protected AEBinaryRelationalExpr(AERelationalExpr left, AERelationalExpr right)
    {
        m_left = left;
        m_right = right;
        left.setParent(this);
        right.setParent(this);
    }

    public AERelationalExpr getLeftOperand()
    {
        return m_left;
    }

    public AERelationalExpr getRightOperand()
    {
        return m_right;
    }

    @Override
    public int getColumnCount()
    {
        return m_left.getColumnCount() + m_right.getColumnCount();
    }

    @Override
    public IColumn getColumn(int column)
    {
        int left = m_left.getColumnCount();
        return column < left ? m_left.getColumn(column) : m_right.getColumn(column - left);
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
}
