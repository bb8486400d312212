package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): AND of two boolean expressions. */
public class AEAnd extends AEBinaryBooleanExpr
{
    public AEAnd(AEBooleanExpr left, AEBooleanExpr right)
    {
        super(left, right);
    }

    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.AND;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
