/*
 * Binary value expression node tagged with the VX_SUBTRACT node type.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AESubtract extends AEBinaryValueExpr {
	public AESubtract(long nativeRef) {
		super(nativeRef, AENodeType.VX_SUBTRACT);
	}
}
