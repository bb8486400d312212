/*
 * Evaluates a binary arithmetic operation on SMALLINT operands, signed or unsigned, and stores the
 * result in the request's data wrapper. A NULL on either side yields NULL. Operands are read as
 * int so the subclass's calculate can return a result wider than 16 bits. That result is
 * range-checked against the signedness given at construction before it is stored.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Abstract class for functors implementing some arithmetic operation between two smallint values
 */
public abstract class AbstractSmallIntBinArithFunctor implements IBinaryArithmeticFunctor 
{
	/**
	 * Selects -32768..32767 when signed or 0..65535 when unsigned, for both the assertions and the
	 * result check.
	 */
	protected boolean m_isSigned;
	
	protected AbstractSmallIntBinArithFunctor(boolean isSigned)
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
			int leftInt  = left.getSmallInt();
			int rightInt = right.getSmallInt();
			
			// These assertions only run with assertions enabled; they state that the wrappers must
			// already hold in-range values.
			assert (m_isSigned && leftInt <= Short.MAX_VALUE && leftInt >= Short.MIN_VALUE) || (!m_isSigned && leftInt >= 0 && leftInt <= 65535);
			assert (m_isSigned && rightInt <= Short.MAX_VALUE && rightInt >= Short.MIN_VALUE) || (!m_isSigned && rightInt >= 0 && rightInt <= 65535);
			
			int result = calculate(leftInt,rightInt); 
			
			// Example: signed 32767 + 1 gives 32768, above Short.MAX_VALUE, so an overflow error
			// is thrown; unsigned 65535 + 1 gives 65536 and is likewise rejected.
			if((m_isSigned && result <= Short.MAX_VALUE && result >= Short.MIN_VALUE)
					|| (!m_isSigned && result >= 0 && result <= 65535))
			{
				request.getData().setSmallInt(result);
			}
			else
			{
				throw SQLEngineExceptionFactory.numArithOverflowException();
			}
		} 

		return false; // smallint data is never sliced
	}

	/**
	 * Helper function to actually calculate leftInt OP rightInt
	 */
	protected abstract int calculate(int leftOperand, int rightOperand) throws ErrorException;  

}
