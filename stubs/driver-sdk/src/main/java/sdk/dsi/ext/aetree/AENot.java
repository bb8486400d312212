// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.ext.aetree;

/** Stand-in (driver SDK): native AE tree node, the negation of its operand (child 0). */
public final class AENot extends AEBooleanExpr
{
    public AENot(final long objRef)
    {
        super(objRef, AENodeType.BX_NOT);
    }
}
