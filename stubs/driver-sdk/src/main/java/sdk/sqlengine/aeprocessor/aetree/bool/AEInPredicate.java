package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExprList;

/** Stand-in (driver SDK): values IN (a value list or a sub-query). */
public class AEInPredicate extends AEBooleanExpr
{
    private final AEValueExprList m_left;
    private final IAENode m_right;

    public AEInPredicate(AEValueExprList left, IAENode right)
    {
        m_left = adopt(left);
        m_right = adopt(right);
    }

    public AEValueExprList getLeftOperand()
    {
        return m_left;
    }

    public IAENode getRightOperand()
    {
        return m_right;
    }

    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.IN_PRED;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
