/*
 * Evaluates SQL "less than or equal" on bit operands, ordering false below true, and returns a
 * three-valued ETBoolean, UNKNOWN for any null side.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BitBoolLeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        boolean leftValue = left.getBoolean();
        boolean rightValue = right.getBoolean();

        // This mirrors the Ge case: "left <= right" fails only for left true and right false, so
        // the result is right OR NOT left; for example, 0 <= 1 gives TRUE.
        return ETBoolean.fromBoolean(rightValue || !leftValue);
    }

}
