// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.aetree.relation;

import sdk.sqlengine.aeprocessor.aetree.IAENode;
import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): the rows of a relation that meet a condition (WHERE). */
public class AESelect extends AEUnaryRelationalExpr
{
    private final AEBooleanExpr m_condition;

    public AESelect(AERelationalExpr operand, AEBooleanExpr condition)
    {
        super(operand);
        m_condition = condition;
        condition.setParent(this);
    }

    public AEBooleanExpr getSelectCond()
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
