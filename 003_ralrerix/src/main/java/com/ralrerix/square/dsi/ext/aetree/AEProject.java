/*
 * Relational node whose projection list is child 1, cast to AEValueList.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AEProject extends AEUnaryRelationalExpr {
	
	public AEProject(long objRef) {
		super(objRef, AENodeType.RX_PROJECT);
	}

	public AEValueList getProjectionList() {
		return (AEValueList)getChild(1);
	}	
}
