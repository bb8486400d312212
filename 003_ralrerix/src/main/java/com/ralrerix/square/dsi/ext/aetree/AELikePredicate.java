/*
 * Boolean node tagged BX_LIKEPREDICATE whose operands are reached only through the generic
 * AENode.getChild.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AELikePredicate extends AEBooleanExpr
{
	public AELikePredicate(final long objRef)
	{
		super(objRef, AENodeType.BX_LIKEPREDICATE);
	}
}
