/*
 * Evaluates SQL "timestamp < timestamp" on two wrapped operands, giving UNKNOWN for any null
 * operand and TRUE only when the left timestamp's compareTo against the right is negative.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TimestampBoolLtFunctor implements IBooleanCompFunctor
{
	public TimestampBoolLtFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        // Starting from FALSE means equal or later left timestamps need no branch of their own.
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTimestamp().compareTo(right.getTimestamp()) < 0)
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
