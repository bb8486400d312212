// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a join of two relations on a condition, of one of the kinds of join. */
public class AEJoin extends AEBinaryRelationalExpr
{
    public enum AEJoinType
    {
        INNER_JOIN, LEFT_OUTER_JOIN, RIGHT_OUTER_JOIN, FULL_OUTER_JOIN
    }

    private final AEJoinType m_joinType;
    private final AEBooleanExpr m_joinCondition;

    public AEJoin(AEJoinType joinType, AERelationalExpr left, AERelationalExpr right, AEBooleanExpr joinCondition)
    {
        super(left, right);
        m_joinType = joinType;
        m_joinCondition = joinCondition;
        joinCondition.setParent(this);
    }

    public AEJoinType getJoinType()
    {
        return m_joinType;
    }

    public AEBooleanExpr getJoinCondition()
    {
        return m_joinCondition;
    }

    @Override
    public int getNumChildren()
    {
        return 3;
    }

    @Override
    public IAENode getChild(int index)
    {
        return 2 == index ? m_joinCondition : super.getChild(index);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
