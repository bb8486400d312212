/*
 * Base for relational nodes with one input, which getOperand reads from child 0 and casts.
 */
package com.ralrerix.square.dsi.ext.aetree;

public abstract class AEUnaryRelationalExpr extends AERelationalExpr {
	public AEUnaryRelationalExpr(long nativeRef, AENodeType type) {
		super(nativeRef, type);
	}

	public AERelationalExpr getOperand() {
		return (AERelationalExpr) getChild(0);
	}
}
