package com.ralrerix.servicenow.dsi.ext.aetree;

/**
 * Aggregate function call node; the function id and distinct flag are read from the native node by
 * the factory.
 */
public final class AEAggrFunction extends AEValueExpr {

    /**
     * The type and distinct arguments are accepted but not stored here.
     */
    public AEAggrFunction(long objRef, AggrFunctionID type, boolean bIsDistinctSet) {
        super(objRef, AENodeType.VX_AGGR_FN);
    }

    final static native int getFunctionID(long connectionRef);

    final static native boolean isDistinctSet(long connectionRef); 
}
