// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): the first rows of a relation (TOP n [PERCENT], LIMIT n). */
public class AETop extends AEUnaryRelationalExpr
{
    private final AEValueExpr m_selectLimit;
    private final boolean m_percent;

    public AETop(AERelationalExpr operand, AEValueExpr selectLimit, boolean percent)
    {
        super(operand);
        m_selectLimit = selectLimit;
        m_percent = percent;
        selectLimit.setParent(this);
    }

    public AEValueExpr getSelectLimitExpr()
    {
        return m_selectLimit;
    }

    public boolean isPercent()
    {
        return m_percent;
    }

    @Override
    public int getNumChildren()
    {
        return 2;
    }

    @Override
    public IAENode getChild(int index)
    {
        return 1 == index ? m_selectLimit : super.getChild(index);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
