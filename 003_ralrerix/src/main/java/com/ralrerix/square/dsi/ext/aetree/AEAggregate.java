package com.ralrerix.square.dsi.ext.aetree;

/**
 * Grouping node with one relational input. Children are read by fixed index: 1 holds the
 * aggregation list and 2 the grouping list.
 */
public final class AEAggregate extends AEUnaryRelationalExpr
{
	public AEAggregate(final long objRef)
	{
		super(objRef, AENodeType.RX_AGGREGATE);
	}
	
	
	/**
	 * Returns the list of group by expressions
	 * 
	 * @return the ValueList, null if it does not exist
	 */
	public AEValueList getGroupingList()
	{
		// The grouping list sits at child index 2.
		return (AEValueList)getChild(2);
	}

	
	/**
	 * Indicates whether a given real aggregate has a grouping list
	 * 
	 * @return boolean
	 */
	public boolean hasGroupingList()
	{
		// Reports a grouping list by testing the child at index 2 for null.
		return(null != getGroupingList());
	}
	
	
	/**
	 * Returns the list of aggregate expressions
	 * 
	 * @return the ValueList
	 */
	public AEValueList getAggregationList()
	{
		// The aggregation list sits at child index 1.
		return (AEValueList)getChild(1);
	}
}
