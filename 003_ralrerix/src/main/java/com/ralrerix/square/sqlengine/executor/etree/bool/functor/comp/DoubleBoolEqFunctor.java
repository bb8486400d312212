/*
 * Tests two double operands for SQL equality with a three-valued result: UNKNOWN when either
 * operand is NULL, otherwise TRUE or FALSE.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class DoubleBoolEqFunctor implements IBooleanCompFunctor {

    public ETBoolean evaluate(ISqlDataWrapper a, ISqlDataWrapper b) throws ErrorException
    {
        // A NULL on either side yields UNKNOWN before getDouble is called on either operand.
        if (a.isNull() || b.isNull())
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;

        // The values are compared directly with ==, so 2.5 against 2.5 gives TRUE.
        return a.getDouble() == b.getDouble() ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
    }
}
