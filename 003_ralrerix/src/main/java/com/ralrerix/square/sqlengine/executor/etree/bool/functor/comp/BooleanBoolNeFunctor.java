/*
 * Evaluates SQL inequality on two boolean operands and returns a three-valued ETBoolean, TRUE when
 * their values differ.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BooleanBoolNeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        // Any null operand yields UNKNOWN; otherwise, for example, TRUE against FALSE gives TRUE,
        // and FALSE against FALSE gives FALSE.
        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }
        return ETBoolean.fromBoolean(left.getBoolean() != right.getBoolean());

    }
}
