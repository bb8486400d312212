// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;

/** Stand-in (driver SDK): a relation made from one operand relation; its columns are the operand's unless it says otherwise. */
public abstract class AEUnaryRelationalExpr extends AERelationalExpr
{
    private final AERelationalExpr m_operand;

    protected AEUnaryRelationalExpr(AERelationalExpr operand)
    {
        m_operand = operand;
        operand.setParent(this);
    }

    public AERelationalExpr getOperand()
    {
        return m_operand;
    }

    @Override
    public int getColumnCount()
    {
        return m_operand.getColumnCount();
    }

    @Override
    public IColumn getColumn(int column)
    {
        return m_operand.getColumn(column);
    }

    @Override
    public int getNumChildren()
    {
        return 1;
    }

    @Override
    public IAENode getChild(int index)
    {
        return IAENode.childAt(index, m_operand);
    }
}
