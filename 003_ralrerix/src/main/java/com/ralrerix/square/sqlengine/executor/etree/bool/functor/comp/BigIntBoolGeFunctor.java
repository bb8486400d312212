/*
 * Evaluates SQL "greater than or equal" on two big-integer operands and returns a three-valued
 * ETBoolean, UNKNOWN whenever either side is null.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BigIntBoolGeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        // Only the sign of compareTo matters here: comparing 7 with 7 gives zero, so TRUE, and
        // comparing 3 with 7 gives a negative result, so FALSE.
        return left.getBigInt().compareTo(right.getBigInt()) >= 0? ETBoolean.SQL_BOOLEAN_TRUE: ETBoolean.SQL_BOOLEAN_FALSE;
    }

}
