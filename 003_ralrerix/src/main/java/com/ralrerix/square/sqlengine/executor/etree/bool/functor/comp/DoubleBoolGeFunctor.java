/*
 * Evaluates a >= b for two double operands in SQL three-valued logic. It returns UNKNOWN when
 * either side is NULL.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class DoubleBoolGeFunctor implements IBooleanCompFunctor {

    public ETBoolean evaluate(ISqlDataWrapper a, ISqlDataWrapper b) throws ErrorException
    {
        if (a.isNull() || b.isNull())
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;

        // Equal values satisfy the test, for example 2.5 >= 2.5 gives TRUE.
        return a.getDouble() >= b.getDouble() ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
    }
}
