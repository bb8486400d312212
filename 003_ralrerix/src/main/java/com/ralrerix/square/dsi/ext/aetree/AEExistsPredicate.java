/*
 * Boolean node tagged BX_EXISTSPREDICATE whose operands are reached only through the generic
 * AENode.getChild.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AEExistsPredicate extends AEBooleanExpr
{
	public AEExistsPredicate(final long objRef)
	{
		super(objRef, AENodeType.BX_EXISTSPREDICATE);
	}
}
