/*
 * Value node tagged VX_AGGR_FN that stores an AggrFunctionID and a distinct flag, both fixed at
 * construction. AENodeFactory reads the two values from the native node through the two static
 * natives below and passes them to the constructor.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

public final class AEAggrFunction extends AEValueExpr {

    private final AggrFunctionID m_aggrFnID;
    private final boolean m_isDistinct;

    public AEAggrFunction(long objRef, AggrFunctionID type, boolean bIsDistinctSet) {
        super(objRef, AENodeType.VX_AGGR_FN);
        m_aggrFnID = type;
        m_isDistinct = bIsDistinctSet;
    }

    public AggrFunctionID getAggrFunctionID() {
        return m_aggrFnID;
    }

    public boolean isDistinct() {
        return m_isDistinct;
    }

    final static native int getFunctionID(long connectionRef);

    final static native boolean isDistinctSet(long connectionRef); 
}
