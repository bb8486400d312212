package com.ralrerix.square.dsi;

/**
 * Abstract class of a C++ class wrapper
 */
public abstract class CppClassWrapper
{
    /**
     * Cpp instance pointer
     */
    private long m_objRef = 0;
    public CppClassWrapper(final long objRef)
    {
        m_objRef = objRef;
        // The pointer is stored before the assertion, and the assertion runs only when assertions
        // are enabled, so a zero reference can otherwise go through.
        assert(0 != objRef);
    }

    /**
     * Get the Cpp instance pointer
     */
    public final long getObjRef()
    {
        return m_objRef;
    }
}
