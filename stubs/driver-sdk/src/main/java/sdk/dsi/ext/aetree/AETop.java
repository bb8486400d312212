// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.ext.aetree;

/** Stand-in (driver SDK): native AE tree node, the first rows (or per cent of rows) of its operand. */
public final class AETop extends AEUnaryRelationalExpr
{
    private final boolean m_isPercent;

    public AETop(final long objRef, final boolean isPercent)
    {
        super(objRef, AENodeType.RX_TOP);
        m_isPercent = isPercent;
    }

    public boolean isPercent()
    {
        return m_isPercent;
    }

    static final native boolean isPercent(long objRef);
}
