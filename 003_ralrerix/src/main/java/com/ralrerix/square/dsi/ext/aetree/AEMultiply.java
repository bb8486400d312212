/*
 * Binary value node tagged VX_MULTIPLY whose left and right operands are children 0 and 1.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AEMultiply extends AEBinaryValueExpr
{
	public AEMultiply(final long objRef)
	{
		super(objRef, AENodeType.VX_MULTIPLY);
	}
}
