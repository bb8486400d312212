// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.statement;

import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import sdk.sqlengine.aeprocessor.aetree.relation.AETable;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): UPDATE table SET ... WHERE condition (AEBooleanTrue where none is written). */
public class AEUpdate extends AERowCountStatement
{
    private final AESetClauseList m_setClauses;
    private final AEBooleanExpr m_condition;

    public AEUpdate(AETable table, AESetClauseList setClauses, AEBooleanExpr condition)
    {
        super(table);
        m_setClauses = setClauses;
        m_condition = condition;
        setClauses.setParent(this);
        condition.setParent(this);
    }

    public AESetClauseList getSetClauses()
    {
        return m_setClauses;
    }

    public AEBooleanExpr getUpdateCondition()
    {
        return m_condition;
    }

    @Override
    public int getNumChildren()
    {
        return 3;
    }

    @Override
    public IAENode getChild(int index)
    {
        return 1 == index ? m_setClauses : 2 == index ? m_condition : super.getChild(index);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
