/*
 * Evaluates left < right for two date operands in SQL three-valued logic. It returns UNKNOWN when
 * either side is NULL.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class DateBoolLtFunctor implements IBooleanCompFunctor {

    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
    {
        if (left.isNull() || right.isNull())
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;

        // Only a negative compareTo result gives TRUE, so equal dates yield FALSE.
        return left.getDate().compareTo(right.getDate()) < 0 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
    }
}
