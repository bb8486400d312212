/*
 * Tests two GUID operands for SQL equality by comparing their raw 128-bit content. It returns
 * UNKNOWN when either operand is NULL, otherwise TRUE or FALSE through ETBoolean.fromBoolean.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.UUID;

public class GuidBoolEqFunctor implements IBooleanCompFunctor {

    public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
    {
        // The NULL check must come first, so that getGuid is only read for non-NULL operands.
        if (left.isNull() || right.isNull())
            return ETBoolean.SQL_BOOLEAN_UNKNOWN;

        UUID uuidLeft = left.getGuid();
        UUID uuidRight = right.getGuid();
        // The GUIDs match only when both the low and the high 64-bit halves are equal. For
        // example, the same high bits with low bits that differ by one give FALSE.
        return ETBoolean.fromBoolean(uuidLeft.getLeastSignificantBits() == uuidRight.getLeastSignificantBits() && uuidLeft.getMostSignificantBits() == uuidRight.getMostSignificantBits());
    }
}
