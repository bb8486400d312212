/*
 * Evaluates SQL inequality on two big-integer operands and returns a three-valued ETBoolean that
 * is TRUE when compareTo is non-zero.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BigIntBoolNeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        // A null operand gives UNKNOWN, not TRUE, even though a null and a value might look
        // different; this keeps "<>" consistent with the other comparisons.
        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        return left.getBigInt().compareTo(right.getBigInt()) != 0? ETBoolean.SQL_BOOLEAN_TRUE: ETBoolean.SQL_BOOLEAN_FALSE;
    }

}
