/*
 * Value node tagged VX_SIMPLECASE, holding only its reference and type.
 */
package com.ralrerix.square.dsi.ext.aetree;

public class AESimpleCase extends AEValueExpr {

	public AESimpleCase(long objRef) {
		super(objRef, AENodeType.VX_SIMPLECASE);
	}
}
