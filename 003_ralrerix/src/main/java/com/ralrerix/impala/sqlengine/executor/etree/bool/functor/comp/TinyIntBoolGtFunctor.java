/*
 * Evaluates SQL "tinyint > tinyint" on two wrapped operands, returning UNKNOWN for a null on
 * either side and TRUE only when the left getTinyInt value is strictly greater.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TinyIntBoolGtFunctor implements IBooleanCompFunctor
{
	public TinyIntBoolGtFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        // Example: left 6, right 5 gives TRUE, while equal values such as 5 and 5 stay FALSE.
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTinyInt() > right.getTinyInt())
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
