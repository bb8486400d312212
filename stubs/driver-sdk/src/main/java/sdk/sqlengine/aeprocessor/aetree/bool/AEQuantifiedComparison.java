package sdk.sqlengine.aeprocessor.aetree.bool;

import sdk.sqlengine.aeprocessor.aetree.IAENodeVisitor;
import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a comparison with ANY/ALL of a sub-query; the table-scan engine builds none. */
public class AEQuantifiedComparison extends AEBooleanExpr
{
    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.QUANITIFIED_COMPARISON;
    }

    @Override
    public <T> T acceptVisitor(IAENodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }
}
