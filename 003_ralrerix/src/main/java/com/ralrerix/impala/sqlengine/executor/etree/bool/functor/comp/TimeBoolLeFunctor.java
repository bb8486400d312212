/*
 * Evaluates SQL "time <= time" between two wrapped operands, giving a three-valued ETBoolean:
 * UNKNOWN when either is null, otherwise TRUE or FALSE by compareTo of their times.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TimeBoolLeFunctor implements IBooleanCompFunctor
{
	public TimeBoolLeFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        // FALSE is the default; equal times give compareTo 0, which still passes the <= test and
        // becomes TRUE.
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTime().compareTo(right.getTime()) <= 0)
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
