/*
 * Value node for a column taken by number from a relational expression. That expression is built
 * through AENodeFactory on its first request and then cached in m_relExpr.
 */
package com.ralrerix.square.dsi.ext.aetree;

public final class AEProxyColumn extends AEValueExpr {

	private int m_columnNum = -1;
	AERelationalExpr m_relExpr = null;

	public AEProxyColumn(long objRef, int columnNum) {
		super(objRef, AENodeType.VX_PROXY_COLUMN);
		m_columnNum = columnNum;
	}
	
	public int getColumnNum() {
		return m_columnNum;
	}
	
	public AERelationalExpr getRelationalExpr()
	{
		if( null == m_relExpr )
		{
			AENode n = AENodeFactory.createNode(getRelationalExpr(getObjRef()));
			assert n != null;
			// The cast requires a named relational expression; any other node type raises
			// ClassCastException.
			m_relExpr = (AENamedRelationalExpr)n;
		}
		
		return m_relExpr;
	}

	static final native int getColumnNum(long objRef);
	static final private native long getRelationalExpr(long objRef);	
}
