package com.ralrerix.square.dsi.ext.aetree;

/**
 * Reference to a column by its position in a named relational expression. The owning table is
 * resolved lazily through the native handle.
 */
public final class AEColumn extends AEValueExpr
{
	//operand of type col_num
	private int m_columnNum = -1;
	
	//the named relational this value expression is represented as
	AENamedRelationalExpr m_namedRelExpr = null;

	/**
	 * columnNum is zero-based, so a negative value trips the assertion when assertions are
	 * enabled.
	 */
	public AEColumn(final long objRef, final int columnNum)
	{
		super(objRef, AENodeType.VX_COLUMN);
		m_columnNum = columnNum;
		assert(m_columnNum >= 0);
	}

	
	/**
	 * Returns the column number in the relational expression it refers to.
	 * 
	 * @return the column number
	 */
	public int getColumnNum()
	{
		return m_columnNum;
	}
	
	/**
	 * Returns the relational expression this AEColumn is a member of
	 *  
	 * @return The named relational expression or null if it does not exist
	 */
	public AENamedRelationalExpr getNamedRelationalExpr()
	{
		// Null marks "not yet fetched". After the first call the node is built once and reused.
		if (null == m_namedRelExpr)
		{
			// The factory maps the native handle to the Java subclass for its node type.
			m_namedRelExpr = (AENamedRelationalExpr)AENodeFactory.createNode(getNamedRelationalExpr(getObjRef()));
			assert(null != m_namedRelExpr);
		}
		
		return m_namedRelExpr;
	}
		
	/**
	 * Returns the column number in the relational expression it refers to.
	 * 
	 * @param objRef Handle to an AEColumn object
	 * 
	 * @return the column number
	 */
	static final native int getColumnNum(long objRef);	
	

	/**
	 * Returns the relational expression this AEColumn is a member of
	 *  
	 * @param objRef Handle to an AEColumn object
	 * 
	 * @return The named relational expression or null if it does not exist
	 */
	private final static native long getNamedRelationalExpr(long objRef);
}
