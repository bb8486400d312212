package sdk.sqlengine.aeprocessor.aetree.bool;

/** Stand-in (driver SDK): the filter every row passes. */
public class AEBooleanTrue extends AEBooleanExpr
{
    @Override
    public AEBooleanType getType()
    {
        return AEBooleanType.BOOLEAN_TRUE;
    }
}
