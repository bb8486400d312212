/*
 * Evaluates SQL "less than or equal" on two big-integer operands and returns a three-valued
 * ETBoolean, UNKNOWN whenever either side is null.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BigIntBoolLeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        // A non-positive compareTo result means TRUE: 5 against 9 is negative and 9 against 9 is
        // zero, so both give TRUE, while 10 against 9 gives FALSE.
        return left.getBigInt().compareTo(right.getBigInt()) <= 0? ETBoolean.SQL_BOOLEAN_TRUE: ETBoolean.SQL_BOOLEAN_FALSE;
    }

}
