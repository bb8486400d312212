/*
 * Represents a subquery node in the relational expression tree, recording at construction whether
 * it is correlated and whether it appears in a FROM clause; its single operand is read from child
 * 0.
 */
package com.ralrerix.square.dsi.ext.aetree;

public class AESubQuery extends AENamedRelationalExpr {
	private boolean m_isCorrelated = false;
	private boolean m_isInFromClause = false;

	public AESubQuery(long nativeRef, boolean isCorrelated, boolean isInFromClause) {
		super(nativeRef, AENodeType.RX_SUBQUERY);

		m_isCorrelated = isCorrelated;
		m_isInFromClause = isInFromClause;
	}

	public AERelationalExpr getOperand() {
		return (AERelationalExpr) getChild(0);
	}

	public boolean isCorrelated() {
		return m_isCorrelated;
	}

	public boolean isInFromClause() {
		return m_isInFromClause;
	}

	static final native boolean isCorrelated(long nativeRef);
	static final native boolean isInFromClause(long nativeRef);
}
