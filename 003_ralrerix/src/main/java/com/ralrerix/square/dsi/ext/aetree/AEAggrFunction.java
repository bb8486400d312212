package com.ralrerix.square.dsi.ext.aetree;

/**
 * Aggregate function node, typed as VX_AGGR_FN. The function id and DISTINCT flag are read through
 * the static natives from the handle.
 */
public final class AEAggrFunction extends AEValueExpr
{	
	/** Creates a new <code>AEAggrFunction</code> instance. */
	public AEAggrFunction(final long objRef, final AggrFunctionID aggrFn, final boolean isDistinctSet)
	{
	    // Only the handle and node type reach the base class; aggrFn and isDistinctSet are not
	    // stored here.
	    super(objRef, AENodeType.VX_AGGR_FN);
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
