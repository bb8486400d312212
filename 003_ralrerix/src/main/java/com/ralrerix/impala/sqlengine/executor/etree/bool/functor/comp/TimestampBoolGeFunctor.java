/*
 * Evaluates SQL "timestamp >= timestamp" on two wrapped operands: UNKNOWN when either is null,
 * otherwise TRUE when the left timestamp's compareTo against the right is zero or positive.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TimestampBoolGeFunctor implements IBooleanCompFunctor
{
	public TimestampBoolGeFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        // FALSE stays only when both are non-null and the left timestamp sorts before the right,
        // giving a negative compareTo.
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTimestamp().compareTo(right.getTimestamp()) >= 0)
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
