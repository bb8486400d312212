// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.statement;

import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import sdk.sqlengine.aeprocessor.aetree.relation.AETable;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): DELETE FROM table WHERE condition (AEBooleanTrue where none is written). */
public class AEDelete extends AERowCountStatement
{
    private final AEBooleanExpr m_condition;

    public AEDelete(AETable table, AEBooleanExpr condition)
    {
        super(table);
        m_condition = condition;
        condition.setParent(this);
    }

    public AEBooleanExpr getCondition()
    {
        return m_condition;
    }

    @Override
    public int getNumChildren()
    {
        return 2;
    }

    @Override
    public IAENode getChild(int index)
    {
        return 1 == index ? m_condition : super.getChild(index);
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
