/*
 * Node holding a list of value expressions; getChild narrows each child to AEValueExpr, so a child
 * of another kind throws ClassCastException.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AEValueList extends AENode {
	public AEValueList(long nativeRef) {
		super(nativeRef, AENodeType.VALUELIST);
	}

	@Override
	public AEValueExpr getChild(int index) {
		return (AEValueExpr) super.getChild(index);
	}
}
