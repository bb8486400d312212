/*
 * Evaluates left >= right for two date operands in SQL three-valued logic. It returns UNKNOWN when
 * either side is NULL.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class DateBoolGeFunctor implements IBooleanCompFunctor {

    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
    {
        if (left.isNull() || right.isNull())
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;

        // A compareTo result of 0 or more means the left date sorts at or after the right one,
        // giving TRUE.
        return left.getDate().compareTo(right.getDate()) >= 0 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
    }
}
