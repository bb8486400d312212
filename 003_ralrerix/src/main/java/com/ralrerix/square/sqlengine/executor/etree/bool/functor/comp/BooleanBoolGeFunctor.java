/*
 * Evaluates SQL "greater than or equal" on boolean operands under the ordering false < true and
 * returns a three-valued ETBoolean.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BooleanBoolGeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        boolean leftValue = left.getBoolean();
        boolean rightValue = right.getBoolean();

        // The only failing pair is left false with right true, hence left OR NOT right; for
        // example, TRUE >= FALSE and FALSE >= FALSE both yield TRUE.
        return ETBoolean.fromBoolean(leftValue || !rightValue);
    }

}
