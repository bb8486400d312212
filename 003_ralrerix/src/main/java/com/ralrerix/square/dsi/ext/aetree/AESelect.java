/*
 * Relational node whose select condition is child 1, cast to AEBooleanExpr.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AESelect extends AEUnaryRelationalExpr {

	public AESelect(long objRef) {
		super(objRef, AENodeType.RX_SELECT);
	}

	public AEBooleanExpr getSelectCond() {
		return (AEBooleanExpr)getChild(1);
	}
}
