/*
 * Evaluates SQL equality on two bit operands, read through getBoolean, and returns a three-valued
 * ETBoolean.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BitBoolEqFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        // The null check comes first so getBoolean is never asked for a missing value, and either
        // null makes the result UNKNOWN.
        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        return ETBoolean.fromBoolean(left.getBoolean() == right.getBoolean());
    }

}
