/*
 * Relational node for a procedure. The factory reads its argument list and return-value flag
 * through the native statics below and passes them in, so the instance getters only return those
 * stored values and make no native call.
 */
package com.ralrerix.square.dsi.ext.aetree;

public class AEProcedure extends AERelationalExpr {

	private AEValueList m_arguments = null;
	private boolean m_hasRetVal = false;
	
	//called by factory.
	public AEProcedure(long objRef, AEValueList arguments, boolean hasReturnValue) {
		super(objRef, AENodeType.RX_PROCEDURE);
		m_hasRetVal = hasReturnValue;
		m_arguments = arguments;
	}
	
	
	public AEValueList getArguments() {
		return m_arguments;
	}	
	
	public boolean hasReturnValue() {
		return m_hasRetVal;
	}
	
	
	// Native functions
	static final native AEValueList getArguments(long objRef);
	static final native boolean hasReturnValue(long objRef);
	
}
