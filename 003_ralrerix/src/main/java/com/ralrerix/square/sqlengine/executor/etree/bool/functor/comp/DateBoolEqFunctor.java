/*
 * Tests two date operands for SQL equality with a three-valued result: UNKNOWN when either operand
 * is NULL, otherwise TRUE or FALSE.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class DateBoolEqFunctor implements IBooleanCompFunctor {

    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
    {
        // If either side is NULL the result is UNKNOWN, even when both are NULL. The check comes
        // first, so getDate is only read on non-NULL values.
        if (left.isNull() || right.isNull())
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;

        // The dates are equal exactly when compareTo of the left date against the right returns 0.
        return left.getDate().compareTo(right.getDate()) == 0 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
    }
}
