/*
 * Subquery used as a scalar value; the correlation flag is fixed at construction and the query
 * body is child 0, cast to a relational expression.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AEValueSubQuery extends AEValueExpr {
	private boolean m_isCorrelated = false;

	public AEValueSubQuery(long nativeRef, boolean isCorrelated) {
		super(nativeRef, AENodeType.VX_SUBQUERY);

		m_isCorrelated = isCorrelated;
	}

	public boolean isCorrelated() {
		return m_isCorrelated;
	}

	public AERelationalExpr getQueryExpr() {
		return (AERelationalExpr) getChild(0);
	}

	static final native boolean isCorrelated(long nativeRef);
}
