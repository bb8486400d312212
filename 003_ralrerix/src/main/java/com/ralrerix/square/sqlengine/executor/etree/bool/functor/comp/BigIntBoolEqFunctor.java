/*
 * Evaluates SQL equality on two big-integer operands and returns a three-valued ETBoolean that is
 * TRUE only when compareTo reports zero.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BigIntBoolEqFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        // A null on either side yields UNKNOWN rather than FALSE, as SQL comparisons with NULL
        // require, so getBigInt is only reached for non-null operands.
        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        return left.getBigInt().compareTo(right.getBigInt()) == 0? ETBoolean.SQL_BOOLEAN_TRUE: ETBoolean.SQL_BOOLEAN_FALSE;
    }

}
