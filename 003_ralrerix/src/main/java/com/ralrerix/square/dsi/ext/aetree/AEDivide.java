/*
 * Binary value node tagged VX_DIVIDE whose operands are children 0 and 1, as in AEBinaryValueExpr.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AEDivide extends AEBinaryValueExpr
{
	public AEDivide(final long objRef)
	{
		super(objRef, AENodeType.VX_DIVIDE);
	}
}
