/*
 * Declares the contract for two-operand arithmetic in the expression tree: an implementation reads
 * both operand wrappers, writes the result into the request node's data, and reports conversion
 * warnings through the listener.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.exceptions.ErrorException;

public interface IBinaryArithmeticFunctor
{

    /**
     * Each implementation shown here returns false, including when an operand is null.
     */
    public boolean execute(ETDataRequest   node,
                           ISqlDataWrapper leftWrapper,
                           ISqlDataWrapper rightWrapper,
                           IWarningListener listener) throws ErrorException;
}
