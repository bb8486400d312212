/*
 * Evaluates SQL less-than on two small-integer operands read as int values, returning UNKNOWN if
 * either side is NULL.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class SmallIntBoolLtFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper op1, ISqlDataWrapper op2)
            throws ErrorException {
        // The operands are read only after both pass the NULL test; 2 < 3 gives TRUE, and 3 < 3
        // gives FALSE.
        if (!op1.isNull() && !op2.isNull()) {
            int lRet1 = op1.getSmallInt();
            int lRet2 = op2.getSmallInt();
            return lRet1 < lRet2 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
        } else {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }
    }

}
