package sdk.sqlengine.aeprocessor.aetree.bool;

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
}
