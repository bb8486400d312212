/*
 * Evaluates a > b for two exact-number operands in SQL three-valued logic. It returns UNKNOWN when
 * either side is NULL.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class DecimalBoolGtFunctor implements IBooleanCompFunctor {

    public ETBoolean evaluate(ISqlDataWrapper a, ISqlDataWrapper b) throws ErrorException
    {
        if (a.isNull() || b.isNull())
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;

        // Only a strictly positive compareTo result gives TRUE, so equal values yield FALSE.
        return a.getExactNumber().compareTo(b.getExactNumber()) > 0 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
    }
}
