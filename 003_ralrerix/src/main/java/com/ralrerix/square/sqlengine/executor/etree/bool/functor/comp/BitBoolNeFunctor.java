/*
 * Evaluates SQL inequality on two bit operands, read through getBoolean, and returns a
 * three-valued ETBoolean.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class BitBoolNeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        // With both sides non-null, the result is TRUE exactly when the bits differ, as with 1 and
        // 0; any null gives UNKNOWN instead.
        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        return ETBoolean.fromBoolean(left.getBoolean() != right.getBoolean());
    }

}
