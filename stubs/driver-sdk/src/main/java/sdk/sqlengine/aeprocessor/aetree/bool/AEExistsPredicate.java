package sdk.sqlengine.aeprocessor.aetree.bool;

/** Stand-in (driver SDK): EXISTS (sub-query); the table-scan engine builds none. */
public class AEExistsPredicate extends AEBooleanExpr
{
    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.EXISTS_PRED;
    }
}
