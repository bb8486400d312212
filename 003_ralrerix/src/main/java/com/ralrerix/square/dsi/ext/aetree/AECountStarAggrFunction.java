/*
 * Value node tagged VX_COUNTSTAR that, unlike AEAggrFunction, holds no function ID or DISTINCT
 * flag.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AECountStarAggrFunction extends AEValueExpr
{
	public AECountStarAggrFunction(final long objRef)
	{
	    super(objRef, AENodeType.VX_COUNTSTAR);
	}
}
