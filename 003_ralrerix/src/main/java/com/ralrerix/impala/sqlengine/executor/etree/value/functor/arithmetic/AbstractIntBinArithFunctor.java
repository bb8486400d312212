/*
 * Evaluates a binary arithmetic operation on INTEGER operands, signed or unsigned, and stores the
 * result in the request's data wrapper. A NULL on either side yields NULL. Both values are widened
 * to long so the subclass's calculate can return a result outside 32 bits. That result is checked
 * against the range chosen by signedness before it is stored.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Abstract class for functors implementing some arithmetic operation between two int values
 */
public abstract class AbstractIntBinArithFunctor implements IBinaryArithmeticFunctor 
{
	/**
	 * Fixed at construction; selects -2147483648..2147483647 when signed or 0..4294967295 when
	 * unsigned, for both the assertions and the result check.
	 */
	protected boolean m_isSigned;
	
	protected AbstractIntBinArithFunctor(boolean isSigned)
	{
		m_isSigned = isSigned;
	}
	
	public boolean execute(ETDataRequest request, ISqlDataWrapper left, ISqlDataWrapper right, IWarningListener warnings) throws ErrorException
	{
		if(left.isNull() || right.isNull())
		{ 
			request.getData().setNull();
		}
		else
		{
			long leftInt  = left.getInteger();
			long rightInt = right.getInteger();
			
			// These assertions only run when the JVM has assertions enabled; they state that the
			// operand wrappers must already hold values within the selected range.
			assert (m_isSigned && leftInt <= Integer.MAX_VALUE && leftInt >= Integer.MIN_VALUE) || (!m_isSigned && leftInt >= 0 && leftInt <= 4294967295L);
			assert (m_isSigned && rightInt <= Integer.MAX_VALUE && rightInt >= Integer.MIN_VALUE) || (!m_isSigned && rightInt >= 0 && rightInt <= 4294967295L);
			
			long result = calculate(leftInt,rightInt); 
			
			// Example: signed 2147483647 + 1 gives 2147483648 in long, above Integer.MAX_VALUE, so
			// an overflow error is thrown; unsigned 0 - 1 gives -1, below 0, and is likewise
			// rejected instead of wrapping.
			if((m_isSigned && result <= Integer.MAX_VALUE && result >= Integer.MIN_VALUE)
					|| (!m_isSigned && result >= 0 && result <= 4294967295L))
			{
				request.getData().setInteger(result);
			}
			else
			{
				throw SQLEngineExceptionFactory.numArithOverflowException();
			}
		} 

		return false; // int data is never sliced
	}

	/**
	 * Helper function to actually calculate leftInt OP rightInt
	 */
	protected abstract long calculate(long leftOperand, long rightOperand) throws ErrorException;  

}
