/*
 * Declares the one-operand contract used by the negate functors: read the operand wrapper and
 * store the result, or null, in the node's data.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.exceptions.ErrorException;

public interface IUnaryArithmeticFunctor
{

    public boolean execute(ETDataRequest node, ISqlDataWrapper operandWrapper) throws ErrorException;
}
