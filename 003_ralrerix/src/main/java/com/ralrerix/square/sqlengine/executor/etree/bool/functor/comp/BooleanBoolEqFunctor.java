/*
 * Evaluates SQL equality on two boolean operands and returns a three-valued ETBoolean, TRUE only
 * when both read the same.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BooleanBoolEqFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        // The null check must come before getBoolean, because a null operand has to produce
        // UNKNOWN and not a two-valued answer.
        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        return ETBoolean.fromBoolean(left.getBoolean() == right.getBoolean());
    }
}
