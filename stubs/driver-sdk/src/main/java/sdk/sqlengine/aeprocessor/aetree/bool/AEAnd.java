package sdk.sqlengine.aeprocessor.aetree.bool;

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
}
