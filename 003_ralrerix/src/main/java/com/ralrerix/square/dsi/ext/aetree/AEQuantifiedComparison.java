package com.ralrerix.square.dsi.ext.aetree;

/**
 * Wraps a native quantified comparison predicate node.
 */
public final class AEQuantifiedComparison extends AEBooleanExpr {

	public AEQuantifiedComparison(long objRef) {
		super(objRef, AENodeType.BX_QUANTIFIEDCOMPARISON);
	}	
}
