/*
 * Evaluates SQL "time < time" between two wrapped operands, giving UNKNOWN when either operand is
 * null and otherwise TRUE only if the left time sorts strictly before the right.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TimeBoolLtFunctor implements IBooleanCompFunctor
{
	public TimeBoolLtFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        // Nulls are tested before getTime is called; equal times give compareTo 0 and stay FALSE.
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTime().compareTo(right.getTime()) < 0)
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
