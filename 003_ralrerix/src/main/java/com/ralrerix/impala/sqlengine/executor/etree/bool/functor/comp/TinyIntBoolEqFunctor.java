/*
 * Evaluates SQL "tinyint = tinyint" on two wrapped operands, returning UNKNOWN when either is null
 * and otherwise comparing their getTinyInt values with ==.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TinyIntBoolEqFunctor implements IBooleanCompFunctor
{
	public TinyIntBoolEqFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        // For example 7 and 7 give TRUE, 7 and -7 give FALSE; nulls never reach getTinyInt.
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTinyInt() == right.getTinyInt())
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
