/*
 * Evaluates SQL "time <> time" between two wrapped operands, giving UNKNOWN when either is null
 * and otherwise TRUE whenever compareTo of the two times is non-zero.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TimeBoolNeFunctor implements IBooleanCompFunctor
{
	public TimeBoolNeFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        // A null operand yields UNKNOWN, not TRUE, even when the other side holds a time.
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTime().compareTo(right.getTime()) != 0)
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
