/*
 * Evaluates SQL "timestamp = timestamp" on two wrapped operands as a three-valued ETBoolean:
 * UNKNOWN if either is null, TRUE if compareTo of the timestamps is 0, else FALSE.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TimestampBoolEqFunctor implements IBooleanCompFunctor
{
	public TimestampBoolEqFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        // Two nulls together also give UNKNOWN, not TRUE; only non-null timestamps reach
        // compareTo.
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTimestamp().compareTo(right.getTimestamp()) == 0)
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
