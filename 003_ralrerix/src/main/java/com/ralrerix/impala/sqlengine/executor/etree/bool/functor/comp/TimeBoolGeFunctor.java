/*
 * Evaluates SQL greater-or-equal on two time operands by the sign of compareTo, returning UNKNOWN
 * if either side is NULL.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class TimeBoolGeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper op1, ISqlDataWrapper op2)
            throws ErrorException {
        // Only the sign of compareTo matters: zero or positive gives TRUE and negative gives
        // FALSE.
        if (!op1.isNull() && !op2.isNull()) {
            return op1.getTime().compareTo(op2.getTime()) >= 0 ? ETBoolean.SQL_BOOLEAN_TRUE
                    : ETBoolean.SQL_BOOLEAN_FALSE;
        } else {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }
    }

}
