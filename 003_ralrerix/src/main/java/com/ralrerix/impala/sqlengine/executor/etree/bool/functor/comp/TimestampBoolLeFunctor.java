/*
 * Evaluates SQL "timestamp <= timestamp" on two wrapped operands: UNKNOWN if either is null, TRUE
 * when compareTo of left against right is zero or negative, else FALSE.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TimestampBoolLeFunctor implements IBooleanCompFunctor
{
	public TimestampBoolLeFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        // The null test comes first, so UNKNOWN wins over any comparison outcome.
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTimestamp().compareTo(right.getTimestamp()) <= 0)
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
