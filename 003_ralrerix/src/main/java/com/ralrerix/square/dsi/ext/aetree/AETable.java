/*
 * Table leaf of the relational tree that carries the result set supplied at construction.
 */
package com.ralrerix.square.dsi.ext.aetree;

import com.ralrerix.square.dsi.ext.DSIExtResultSet;

public final class AETable extends AENamedRelationalExpr {
	private DSIExtResultSet	m_dsiTable = null;

	public AETable(long nativeRef, DSIExtResultSet dsiTable) {
		super(nativeRef, AENodeType.RX_TABLE);

		m_dsiTable = dsiTable;
		// Checked only when assertions are enabled; otherwise a null table is stored as given.
		assert(null != m_dsiTable);
	}

	public DSIExtResultSet getDSITable() {
		return m_dsiTable;
	}

	static final native DSIExtResultSet getDSITable(long nativeRef);
}
