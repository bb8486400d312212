package com.ralrerix.square.dsi.ext.aetree;

/**
 * <code>AEBooleanTrue</code> represents the boolean value TRUE.
 */
public final class AEBooleanTrue extends AEBooleanExpr
{
	public AEBooleanTrue(final long objRef)
	{
		// The constant TRUE has no operands of its own.
		super(objRef, AENodeType.BX_BOOLEANTRUE);
	}
}
