/*
 * Evaluates SQL greater-or-equal on two real operands read as doubles, returning UNKNOWN if either
 * side is NULL.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class RealBoolGeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper op1, ISqlDataWrapper op2)
            throws ErrorException {
        // Java double comparison applies: 2.5 >= 2.5 gives TRUE, and a NaN on either side makes
        // the comparison false, so the result is FALSE.
        if (!op1.isNull() && !op2.isNull()) {
            double lRet1 = op1.getReal();
            double lRet2 = op2.getReal();
            return lRet1 >= lRet2 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
        } else {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }
    }

}
