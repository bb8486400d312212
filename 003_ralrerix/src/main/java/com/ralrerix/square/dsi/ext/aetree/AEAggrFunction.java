package com.ralrerix.square.dsi.ext.aetree;

/**
 * Aggregate function node, typed as VX_AGGR_FN. The function id and DISTINCT flag are read through
 * the static natives from the handle.
 */
public final class AEAggrFunction extends AEValueExpr
{	
	private final AggrFunctionID m_aggrFnID;
	private final boolean m_isDistinct;

	/** Creates a new <code>AEAggrFunction</code> instance. */
	public AEAggrFunction(final long objRef, final AggrFunctionID aggrFn, final boolean isDistinctSet)
	{
	    super(objRef, AENodeType.VX_AGGR_FN);
	    m_aggrFnID = aggrFn;
	    m_isDistinct = isDistinctSet;
	}

	/** The aggregate function (SUM, AVG, ...) of this node. */
	public AggrFunctionID getAggrFunctionID()
	{
		return m_aggrFnID;
	}

	/** True if the DISTINCT qualifier is set for this aggregate. */
	public boolean isDistinct()
	{
		return m_isDistinct;
	}

		
	/**
	 * Returns the Function ID(Server Type Id) of the AggrFunction
	 * 
	 * @param objRef Handle to a native AEAggrFunction object
	 * 
	 * @return the AggrFunction Id
	 */
	final static native int getFunctionID(final long objRef);
	/**
	 * Returns true if the Distinct Qualifier is set for the AggrFunction
	 * 
	 * @param objRef Handle to a native AEAggrFunction object
	 * 
	 * @return true if the distinct qualifier is set, false otherwise
	 */
	final static native boolean isDistinctSet(final long objRef);
}
