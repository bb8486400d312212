package sdk.sqlengine.aeprocessor.aetree.value;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.sqlengine.aeprocessor.aetree.IAENode;

/** Stand-in (driver SDK): the negation (unary minus) of a value. */
public class AENegate extends AEValueExpr
{
    private final AEValueExpr m_operand;

    public AENegate(AEValueExpr operand)
    {
        m_operand = operand;
        operand.setParent(this);
    }

    public AEValueExpr getOperand()
    {
        return m_operand;
    }

    @Override
    public IColumn getColumn()
    {
        return m_operand.getColumn();
    }

    @Override
    public int getNumChildren()
    {
        return 1;
    }

    @Override
    public IAENode getChild(int index)
    {
        return 0 == index ? m_operand : super.getChild(index);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
