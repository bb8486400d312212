package com.ralrerix.square.dsi.dataengine.impl;

import com.ralrerix.square.dsi.dataengine.interfaces.IErrorResult;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * 
 * This class implements the IErrorResult interface by wrapping an ErrorException.
 *
 */
public class DSIErrorResult implements IErrorResult
{
    private ErrorException m_error = null;

   /**
    * Constructor for DSIErrorResult.
    *
    * @param   source     The caller name.
    * @param   errorCode     The error ID.
    * @param   errorMsg     The error Message.
    */
    public DSIErrorResult(String source, int errorCode, String errorMsg)
    {
        // Argument order differs from this constructor: the message comes first, then the source,
        // then the code.
        m_error = new ErrorException(errorMsg, source, errorCode);
    }

   /**
    * Constructor for DSIErrorResult.
    *
    * @param error   The error to wrap.
    */    
    public DSIErrorResult(ErrorException error)
    {
        // The exception is stored as given, so getError returns this same instance, or null if
        // null was passed.
        m_error = error;
    }

    /**
     * {@inheritDoc}
     */   
    public ErrorException getError()
    {
        return m_error;
    }
}
