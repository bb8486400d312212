/*
 * Evaluates SQL "timestamp > timestamp" on two wrapped operands, returning UNKNOWN for a null on
 * either side and TRUE only for a strictly positive compareTo.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TimestampBoolGtFunctor implements IBooleanCompFunctor
{
	public TimestampBoolGtFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        // Equal timestamps give compareTo 0 and so remain FALSE; nulls are screened first so
        // getTimestamp is read only from non-null operands.
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTimestamp().compareTo(right.getTimestamp()) > 0)
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
