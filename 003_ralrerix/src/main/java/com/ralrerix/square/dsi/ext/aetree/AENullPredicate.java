/*
 * Boolean node tagged BX_NULLPREDICATE, holding only its reference and type.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AENullPredicate extends AEBooleanExpr {

	public AENullPredicate(long objRef) {
		super(objRef, AENodeType.BX_NULLPREDICATE);
	}	
}
