/*
 * Contract for a binary comparison that takes two operand wrappers and returns a three-valued SQL
 * boolean: TRUE, FALSE or UNKNOWN.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public interface IBooleanCompFunctor {

    /**
     * ErrorException lets an implementation fail while reading its operands instead of returning a
     * result.
     */
    public ETBoolean evaluate(ISqlDataWrapper op1, ISqlDataWrapper op2)
            throws ErrorException;
}
