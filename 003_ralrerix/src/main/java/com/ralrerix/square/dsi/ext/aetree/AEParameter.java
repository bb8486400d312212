/*
 * Value node tagged VX_PARAMETER, holding only its reference and type.
 */
package com.ralrerix.square.dsi.ext.aetree;

public class AEParameter extends AEValueExpr {

	public AEParameter(long objRef) {
		super(objRef, AENodeType.VX_PARAMETER);
	}
}
