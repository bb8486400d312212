package com.ralrerix.square.dsi.ext.aetree;

/**
 * <code>AEJoin</code> represents a join operation.  The resultant predicate may be used to add conditions
 * to the query.
 * <br>
 * The subtree looks like this:
 * <pre>
 *   join
 *  /    |
 * &lt; Left &gt; &lt; Right &gt;
 * </pre>
 * <br>
 * Left and Right are the two relational expressions on either side of the operator.
 */
public final class AEJoin extends AEBinaryRelationalExpr
{
	// The join type (eg. inner join, left outer join, etc)
	private JoinType m_joinType = JoinType.INVALID;
	//join condition for the join operation
	private AEBooleanExpr m_joinCond = null;

	/**
	 * joinType is fixed at construction and must not be INVALID.
	 */
	public AEJoin(final long objRef, final JoinType joinType)
	{
		super(objRef, AENodeType.RX_JOIN);
		
		m_joinType = joinType;
		assert(!joinType.equals(JoinType.INVALID));
	}

	
	/**
	 * Returns the type of this join. e.g. inner, outer, etc.
	 * 
	 * @return The type of this join.
	 */
	public JoinType getJoinType()
	{
		return m_joinType;
	}
	
	/**
	 * Returns the condition for this join.
	 * 
	 * Returns the boolean expression that represents the join predicate.
	 * 
	 * @return The boolean expression representing the join condition.
	 */
	public AEBooleanExpr getJoinCond()
	{
		// Fetched lazily and cached. Null means the condition has not been created yet.
		if (null == m_joinCond)
		{
			// The native method returns a handle; the factory builds the matching boolean
			// expression subclass.
			m_joinCond = (AEBooleanExpr)AENodeFactory.createNode(getJoinCond(getObjRef()));
			assert(null != m_joinCond);
		}
		
		return m_joinCond;
	}

	
	/**
	 * Returns the condition for this join.
	 * 
	 * Returns a handle to the boolean expression that represents the join predicate.
	 * 
	 * @param objRef The AEJoin object being interrogated
	 * 
	 * @return The boolean expression representing the join condition.
	 */
	final native static long getJoinCond(final long objRef);
	/**
	 * Returns the type of this join. e.g. inner, outer, etc.
	 * 
	 * @param objRef Handle to an AEJoin object
	 * 
	 * @return The type of this join.
	 */
	final native static int getJoinType(final long objRef);
}
