/*
 * Value node for SQL NULL, tagged VX_NULL with no extra state.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AENull extends AEValueExpr {

	public AENull(long objRef) {
		super(objRef, AENodeType.VX_NULL);

	}
}
