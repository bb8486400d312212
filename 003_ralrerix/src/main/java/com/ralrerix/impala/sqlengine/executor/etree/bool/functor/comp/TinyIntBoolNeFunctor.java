/*
 * Evaluates SQL "tinyint <> tinyint" on two wrapped operands, returning UNKNOWN for any null and
 * otherwise TRUE when the two getTinyInt values differ under !=.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TinyIntBoolNeFunctor implements IBooleanCompFunctor
{
	public TinyIntBoolNeFunctor()
	{
		
	}
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right)
    throws ErrorException
    {
        ETBoolean retval = ETBoolean.SQL_BOOLEAN_FALSE;
        
        // Example: 0 and 1 give TRUE, 1 and 1 give FALSE; a null paired with 1 gives UNKNOWN, not
        // TRUE.
        if (left.isNull() || right.isNull())
            retval = ETBoolean.SQL_BOOLEAN_UNKNOWN;
        else if (left.getTinyInt() != right.getTinyInt())
            retval = ETBoolean.SQL_BOOLEAN_TRUE;
        
        return retval;
    } 
}
