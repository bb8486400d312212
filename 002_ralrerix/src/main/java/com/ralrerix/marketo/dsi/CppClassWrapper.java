/*
 * Stores a native object reference given at construction; the nonzero check runs only when
 * assertions are enabled.
 */
package com.ralrerix.marketo.dsi;

public abstract class CppClassWrapper {
	
	public CppClassWrapper(long p_ref) {
			
		m_objRef = p_ref;
		
		assert 0 != p_ref;
	}
	
	public final long getObjRef() { return m_objRef; }

	private long m_objRef = 0;
}
