/*
 * Evaluates SQL "timestamp <> timestamp" on two wrapped operands: UNKNOWN when either is null,
 * otherwise TRUE for any non-zero compareTo and FALSE for equal timestamps.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TimestampBoolNeFunctor implements IBooleanCompFunctor
{
	public TimestampBoolNeFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        // Two nulls are not treated as equal here; they give UNKNOWN just like a single null.
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTimestamp().compareTo(right.getTimestamp()) != 0)
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
