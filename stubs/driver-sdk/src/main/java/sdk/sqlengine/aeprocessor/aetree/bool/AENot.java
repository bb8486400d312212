package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

import sdk.sqlengine.aeprocessor.aetree.IAENode;

/** Stand-in (driver SDK): NOT of a boolean expression. */
public class AENot extends AEBooleanExpr
{
    private final AEBooleanExpr m_operand;

    public AENot(AEBooleanExpr operand)
    {
        m_operand = adopt(operand);
    }

    public AEBooleanExpr getOperand()
    {
        return m_operand;
    }

    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.NOT;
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
