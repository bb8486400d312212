/*
 * Evaluates SQL inequality on two character operands, comparing their StringUtil.rightTrim forms,
 * and returns a three-valued ETBoolean.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class CharBoolNeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException {

        if (left.isNull() || right.isNull()) {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }

        // A non-zero compareTo of the trimmed values gives TRUE, so values that differ only in
        // what rightTrim removes are not unequal here.
        return (StringUtil.rightTrim(left.getChar()).compareTo(StringUtil.rightTrim(right.getChar())) != 0)? ETBoolean.SQL_BOOLEAN_TRUE: ETBoolean.SQL_BOOLEAN_FALSE;
    }

}
