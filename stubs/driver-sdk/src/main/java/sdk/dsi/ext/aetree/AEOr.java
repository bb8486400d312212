// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.ext.aetree;

/** Stand-in (driver SDK): native AE tree node, the OR of its two operands. */
public final class AEOr extends AEBinaryBooleanExpr
{
    public AEOr(final long objRef)
    {
        super(objRef, AENodeType.BX_OR);
    }
}
