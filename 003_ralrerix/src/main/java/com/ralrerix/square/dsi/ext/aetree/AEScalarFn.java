/*
 * Scalar-function value node that keeps the function ID given by the factory. It fetches the
 * function name natively on first request and then caches it.
 */
package com.ralrerix.square.dsi.ext.aetree;

import com.ralrerix.square.sqlengine.aeprocessor.aetree.ScalarFunctionID;

public final class AEScalarFn extends AEValueExpr {

	private ScalarFunctionID m_scalarFnID = ScalarFunctionID.INVALID;
	private String m_scalarFnName = null;
	
	public AEScalarFn(long objRef, ScalarFunctionID id) {
		super(objRef, AENodeType.VX_SCALARFN);
		m_scalarFnID = id;
		assert(!id.equals(ScalarFunctionID.INVALID));
	}

	public boolean hasArguments() {return getChildCount() > 0;}
	
	/**
	 * Arguments are child 0 when any child exists. With no children this returns null instead of
	 * calling getChild.
	 */
	public AEValueList getArguments() {
		if( !hasArguments() )
		{
			return null;
		}
		return (AEValueList)getChild(0);
	}

	public ScalarFunctionID getScalarFnID() {
		return m_scalarFnID;
	}
	
   public String getScalarFnName() {
    	if (null == m_scalarFnName) {
    		m_scalarFnName = getScalarFnName(getObjRef());
    		assert(null != m_scalarFnName);
    	}
    	return m_scalarFnName;
    }
    
	static final native int getScalarFnID(long objRef);
	static final private native String getScalarFnName(long objRef);	
}
