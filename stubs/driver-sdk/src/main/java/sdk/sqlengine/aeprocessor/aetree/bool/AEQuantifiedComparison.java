package sdk.sqlengine.aeprocessor.aetree.bool;

/** Stand-in (driver SDK): a comparison with ANY/ALL of a sub-query; the table-scan engine builds none. */
public class AEQuantifiedComparison extends AEBooleanExpr
{
    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.QUANITIFIED_COMPARISON;
    }
}
