/*
 * Value node tagged VX_NEGATE that extends AEValueExpr directly, so its operand is reached only
 * via getChild.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AENegate extends AEValueExpr
{
	public AENegate(final long objRef)
	{
		super(objRef, AENodeType.VX_NEGATE);
	}
}
