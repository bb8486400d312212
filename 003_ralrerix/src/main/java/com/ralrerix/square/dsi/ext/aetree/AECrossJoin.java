package com.ralrerix.square.dsi.ext.aetree;

/**
 * <code>AECrossJoin</code> represents a join operation where there is no join condition.  It implies that any rows
 * from either tables can be joined together to form an output table.  Note that the resultant predicate may be used
 * to add conditions to the query.
 * <br>
 * The subtree for a cross join looks like this:
 * <pre>
 *   join
 *  /    |
 * &lt; Left &gt; &lt; Right &gt;
 * </pre>
 */
public final class AECrossJoin extends AEBinaryRelationalExpr
{
	/**
	 * A join without a condition; the left and right inputs are children 0 and 1.
	 */
	public AECrossJoin(final long objRef)
	{
		super(objRef, AENodeType.RX_CROSSJOIN);
	}
}
