package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): EXISTS (sub-query); the table-scan engine builds none. */
public class AEExistsPredicate extends AEBooleanExpr
{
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
