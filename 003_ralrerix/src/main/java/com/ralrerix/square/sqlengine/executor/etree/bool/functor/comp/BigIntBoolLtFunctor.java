/*
 * Evaluates SQL "less than" on two big-integer operands and returns a three-valued ETBoolean built
 * from the sign of compareTo.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BigIntBoolLtFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        // Both operands must be non-null before getBigInt is called, so a null on either side
        // short-circuits to UNKNOWN. For example, 4 against 6 later yields TRUE.
        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        return left.getBigInt().compareTo(right.getBigInt()) < 0? ETBoolean.SQL_BOOLEAN_TRUE: ETBoolean.SQL_BOOLEAN_FALSE;
    }

}
