/*
 * Unary relational node tagged RX_DISTINCT that adds no state of its own to AEUnaryRelationalExpr.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AEDistinct extends AEUnaryRelationalExpr
{
	public AEDistinct(final long objRef)
	{
		super(objRef, AENodeType.RX_DISTINCT);
	}
}
