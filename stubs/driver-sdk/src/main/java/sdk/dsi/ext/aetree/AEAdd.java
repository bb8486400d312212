// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.ext.aetree;

/** Stand-in (driver SDK): native AE tree node, the sum of its two operands. */
public final class AEAdd extends AEBinaryValueExpr
{
    public AEAdd(final long objRef)
    {
        super(objRef, AENodeType.VX_ADD);
    }
}
