/*
 * Evaluates SQL "greater than or equal" on bit operands by treating false as the smaller value and
 * true as the larger, returning a three-valued ETBoolean.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BitBoolGeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        boolean leftValue = left.getBoolean();
        boolean rightValue = right.getBoolean();

        // "left >= right" fails only when left is false and right is true, so the expression is
        // left OR NOT right; for example, 1 >= 0 and 0 >= 0 both give TRUE.
        return ETBoolean.fromBoolean(leftValue || !rightValue);
    }

}
