package com.ralrerix.square.dsi.ext.aetree;

/**
 * <code>AEExpr</code> is an abstract class from which all expression
 * classes are derived from.
 */
public abstract class AEExpr extends AENode
{
	/**
	 * Only passes the handle and node type up to AENode.
	 */
	public AEExpr(final long objRef, final AENodeType nodeType)
	{
		super(objRef, nodeType);
	}
}
