package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): OR of two boolean expressions. */
public class AEOr extends AEBinaryBooleanExpr
{
    public AEOr(AEBooleanExpr left, AEBooleanExpr right)
    {
        super(left, right);
    }

    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.OR;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
