/*
 * Evaluates SQL "less than or equal" on boolean operands under the ordering false < true and
 * returns a three-valued ETBoolean, UNKNOWN on any null.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BooleanBoolLeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        boolean rightValue = right.getBoolean();
        boolean leftValue = left.getBoolean();
        // The only failing pair is left true with right false, hence right OR NOT left; for
        // example, FALSE <= TRUE and TRUE <= TRUE give TRUE.
        return ETBoolean.fromBoolean(rightValue || !leftValue);
    }

}
