/*
 * Tests two exact-number operands for SQL inequality with a three-valued result: UNKNOWN when
 * either operand is NULL, otherwise TRUE or FALSE.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class DecimalBoolNeFunctor implements IBooleanCompFunctor {

    public ETBoolean evaluate(ISqlDataWrapper a, ISqlDataWrapper b) throws ErrorException
    {
        // A NULL operand gives UNKNOWN rather than TRUE, even though the operator is not-equal.
        if (a.isNull() || b.isNull())
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;

        return a.getExactNumber().compareTo(b.getExactNumber()) != 0 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
    }
}
