package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

import sdk.sqlengine.aeprocessor.aetree.AEComparisonType;
import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExprList;

/** Stand-in (driver SDK): a comparison of two value lists (one value each, as the engine builds them). */
public class AEComparison extends AEBooleanExpr
{
    private final AEComparisonType m_comparisonOp;
    private final AEValueExprList m_left;
    private final AEValueExprList m_right;

    public AEComparison(AEComparisonType comparisonOp, AEValueExprList left, AEValueExprList right)
    {
        m_comparisonOp = comparisonOp;
        m_left = adopt(left);
        m_right = adopt(right);
    }

    public AEComparisonType getComparisonOp()
    {
        return m_comparisonOp;
    }

    public AEValueExprList getLeftOperand()
    {
        return m_left;
    }

    public AEValueExprList getRightOperand()
    {
        return m_right;
    }

    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.COMPARISON;
    }

    @Override
    public int getNumChildren()
    {
        return 2;
    }

    @Override
    public IAENode getChild(int index)
    {
        return 0 == index ? m_left : 1 == index ? m_right : super.getChild(index);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
