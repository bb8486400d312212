/*
 * Evaluates SQL "tinyint < tinyint" on two wrapped operands, giving UNKNOWN when either is null
 * and TRUE only when the left getTinyInt value is strictly smaller.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TinyIntBoolLtFunctor implements IBooleanCompFunctor
{
	public TinyIntBoolLtFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        // Example: left 1, right 2 gives TRUE; left 2, right 2 stays FALSE.
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTinyInt() < right.getTinyInt())
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
