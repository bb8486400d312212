/*
 * Evaluates SQL "greater than" on two big-integer operands and returns a three-valued ETBoolean,
 * UNKNOWN whenever either side is null.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BigIntBoolGtFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        // The test is strictly positive: 8 against 7 gives TRUE, but 7 against 7 gives zero and so
        // FALSE, which is where this differs from the Ge functor.
        return left.getBigInt().compareTo(right.getBigInt()) > 0? ETBoolean.SQL_BOOLEAN_TRUE: ETBoolean.SQL_BOOLEAN_FALSE;
    }

}
