/*
 * Evaluates SQL "less than" on boolean operands under the ordering false < true and returns a
 * three-valued ETBoolean.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BooleanBoolLtFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }
        boolean leftValue = left.getBoolean();

        // TRUE results only for FALSE < TRUE; because of the short-circuit, a false right side
        // settles the result as FALSE without consulting leftValue.
        return ETBoolean.fromBoolean((right.getBoolean()) && !leftValue);
    }

}
