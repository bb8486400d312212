/*
 * Tests two GUID operands for SQL inequality by comparing their 64-bit halves. It returns UNKNOWN
 * when either operand is NULL, otherwise TRUE or FALSE through ETBoolean.fromBoolean.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.UUID;

public class GuidBoolNeFunctor implements IBooleanCompFunctor {

    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
    {
        // A NULL on either side gives UNKNOWN, not TRUE, before any GUID is read.
        if (left.isNull() || right.isNull())
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;

        UUID uuidLeft = left.getGuid();
        UUID uuidRight = right.getGuid();
        // The result is TRUE as soon as either 64-bit half differs. This is the exact negation of
        // the two-halves equality test.
        return ETBoolean.fromBoolean(uuidLeft.getLeastSignificantBits() != uuidRight.getLeastSignificantBits() || uuidLeft.getMostSignificantBits() != uuidRight.getMostSignificantBits());
    }
}
