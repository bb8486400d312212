/*
 * Evaluates SQL "tinyint >= tinyint" on two wrapped operands: UNKNOWN if either is null, otherwise
 * TRUE when the left getTinyInt value is at least the right one.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TinyIntBoolGeFunctor implements IBooleanCompFunctor
{
	public TinyIntBoolGeFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        // Example: left 5, right 5 gives TRUE; left 4, right 5 keeps the FALSE default.
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTinyInt() >= right.getTinyInt())
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
