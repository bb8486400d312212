/*
 * Value node tagged VX_RENAME, holding only its reference and type.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AERename extends AEValueExpr {

	public AERename(long objRef) {
		super(objRef, AENodeType.VX_RENAME);
	}
}
