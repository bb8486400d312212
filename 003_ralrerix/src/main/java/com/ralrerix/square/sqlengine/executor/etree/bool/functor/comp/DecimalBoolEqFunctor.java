/*
 * Tests two exact-number operands for SQL equality with a three-valued result: UNKNOWN when either
 * operand is NULL, otherwise TRUE or FALSE.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class DecimalBoolEqFunctor implements IBooleanCompFunctor {

    public ETBoolean evaluate(ISqlDataWrapper a, ISqlDataWrapper b) throws ErrorException
    {
        // A NULL on either side yields UNKNOWN before getExactNumber is read.
        if (a.isNull() || b.isNull())
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;

        // The exact-number values are compared with compareTo, and a result of 0 gives TRUE.
        return a.getExactNumber().compareTo(b.getExactNumber()) == 0 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
    }
}
