/*
 * Evaluates SQL inequality of two GUID operands, returning UNKNOWN if either is NULL and otherwise
 * comparing the two UUIDs one 64-bit half at a time.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.UUID;

public class GuidBoolNeFunctor implements IBooleanCompFunctor {

    @Override
    public ETBoolean evaluate(ISqlDataWrapper op1, ISqlDataWrapper op2)
            throws ErrorException {
        // Both NULL tests run before getGuid, so UUIDs are read only from non-NULL operands.
        if (!op1.isNull() && !op2.isNull()) {
            UUID lRet1 = op1.getGuid();
            UUID lRet2 = op2.getGuid();
            // TRUE when either the low or the high 64 bits differ; for example, equal high halves
            // with low halves 1 and 2 give TRUE.
            return ETBoolean.fromBoolean(lRet1.getLeastSignificantBits() != lRet2
                    .getLeastSignificantBits()
                    || lRet1.getMostSignificantBits() != lRet2
                            .getMostSignificantBits());
        } else {
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;
        }
    }

}
