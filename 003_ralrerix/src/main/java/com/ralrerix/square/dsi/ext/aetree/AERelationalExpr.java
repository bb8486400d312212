/*
 * Base for relational nodes; isNamed reports false unless a subclass overrides it.
 */
package com.ralrerix.square.dsi.ext.aetree;

public abstract class AERelationalExpr extends AEQueryOperation {

	public AERelationalExpr(long objRef, AENodeType nodeType) {
		super(objRef, nodeType);
	}

	public boolean isNamed() {
		return false;
	};
	
}
