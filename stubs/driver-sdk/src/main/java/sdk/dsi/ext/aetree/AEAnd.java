// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.ext.aetree;

/** Stand-in (driver SDK): native AE tree node, the AND of its two operands. */
public final class AEAnd extends AEBinaryBooleanExpr
{
    public AEAnd(final long objRef)
    {
        super(objRef, AENodeType.BX_AND);
    }
}
