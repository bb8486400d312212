package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

import sdk.sqlengine.aeprocessor.aetree.value.AEValueExprList;

/** Stand-in (driver SDK): values IS NULL. */
public class AENullPredicate extends AEBooleanExpr
{
    private final AEValueExprList m_operand;

    public AENullPredicate(AEValueExprList operand)
    {
        m_operand = adopt(operand);
    }

    public AEValueExprList getOperand()
    {
        return m_operand;
    }

    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.NULL_PRED;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
