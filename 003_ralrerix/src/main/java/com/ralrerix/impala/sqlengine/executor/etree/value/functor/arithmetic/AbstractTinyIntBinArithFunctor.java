/*
 * Evaluates a binary arithmetic operation on TINYINT operands, signed or unsigned, and stores the
 * result in the request's data wrapper. A NULL on either side yields NULL. Operands are read as
 * short so the subclass's calculate can return a result wider than 8 bits. That result is
 * range-checked against the signedness given at construction before it is stored.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Abstract class for functors implementing some arithmetic operation between two tinyint values
 */
public abstract class AbstractTinyIntBinArithFunctor implements IBinaryArithmeticFunctor 
{
	/**
	 * Selects -128..127 when signed or 0..255 when unsigned, for both the assertions and the
	 * result check.
	 */
	protected boolean m_isSigned;
	
	protected AbstractTinyIntBinArithFunctor(boolean isSigned)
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
			short leftInt  = left.getTinyInt();
			short rightInt = right.getTinyInt();
			
			// These assertions only run with assertions enabled; they state that the wrappers must
			// already hold in-range values.
			assert (m_isSigned && leftInt <= Byte.MAX_VALUE && leftInt >= Byte.MIN_VALUE) || (!m_isSigned && leftInt >= 0 && leftInt <= 255);
			assert (m_isSigned && rightInt <= Byte.MAX_VALUE && rightInt >= Byte.MIN_VALUE) || (!m_isSigned && rightInt >= 0 && rightInt <= 255);
			
			short result = calculate(leftInt,rightInt); 
			
			// Example: unsigned 200 + 100 gives 300, above 255, so an overflow error is thrown;
			// signed -128 - 1 gives -129, below Byte.MIN_VALUE, and is likewise rejected.
			if((m_isSigned && result <= Byte.MAX_VALUE && result >= Byte.MIN_VALUE)
					|| (!m_isSigned && result >= 0 && result <= 255))
			{
				request.getData().setTinyInt(result);
			}
			else
			{
				throw SQLEngineExceptionFactory.numArithOverflowException();
			}
		} 

		return false; // tinyint data is never sliced
	}

	/**
	 * Helper function to actually calculate leftInt OP rightInt
	 */
	protected abstract short calculate(short leftOperand, short rightOperand) throws ErrorException;   

}
