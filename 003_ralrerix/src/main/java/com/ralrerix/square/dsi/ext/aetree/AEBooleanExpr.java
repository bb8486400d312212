/*
 * Abstract base for boolean nodes, passing only the native handle and node type to AEExpr.
 */
package com.ralrerix.square.dsi.ext.aetree;

public abstract class AEBooleanExpr extends AEExpr
{
	public AEBooleanExpr(final long objRef, final AENodeType nodeType)
	{
		super(objRef, nodeType);
	}
}
