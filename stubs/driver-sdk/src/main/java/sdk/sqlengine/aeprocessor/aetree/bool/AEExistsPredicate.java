package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): EXISTS (sub-query); the table-scan engine builds none. */
public class AEExistsPredicate extends AEBooleanExpr
{
    private final sdk.sqlengine.aeprocessor.aetree.relation.AERelationalExpr m_operand;

    public AEExistsPredicate(sdk.sqlengine.aeprocessor.aetree.relation.AERelationalExpr operand)
    {
        m_operand = operand;
        operand.setParent(this);
    }

    /** The sub-query. */
    public sdk.sqlengine.aeprocessor.aetree.relation.AERelationalExpr getOperand()
    {
        return m_operand;
    }

    @Override
    public int getNumChildren()
    {
        return 1;
    }

    @Override
    public sdk.sqlengine.aeprocessor.aetree.IAENode getChild(int index)
    {
        return 0 == index ? m_operand : super.getChild(index);
    }

    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.EXISTS_PRED;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
