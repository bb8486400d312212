package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Abstract class for functors implementing some arithmetic operation between two real values.
 * Derived classes must implement the 'calculate' operation.
 */
public abstract class AbstractRealBinArithFunctor implements IBinaryArithmeticFunctor 
{
	/**
	 * Executes this functor on the given inputs and returns true iff the result is a multi-row slice.
	 *
	 * @param request the data request receiving the result
	 * @param left the left-side operand
	 * @param right the right-side operand
	 * @param warnings the listener for warnings
	 *
	 * @throws ErrorException on error
	 *
	 * @return true iff resulting data set from executing the functor is a multi-row slice
	 */
	@Override
	public boolean execute(ETDataRequest request, ISqlDataWrapper left, ISqlDataWrapper right, IWarningListener warnings) throws ErrorException
	{
		// Nullness is checked on the wrappers before reading the floats, so calculate only ever
		// sees real values. No range check follows: whatever float calculate returns, including
		// infinity or NaN, is stored unchanged.
		if(left.isNull() || right.isNull())
		{ 
			request.getData().setNull();
		}
		else
		{
			float result = calculate(left.getReal(),right.getReal());
			request.getData().setReal(result);
		} 

		return false; // real data is never sliced
	}

	/**
	 * Helper function to actually calculate left-hand operand OP right-hand operand
	 *
	 * @param leftOperand the left-side operand
	 * @param rightOperand the right-side operand
	 *
	 * @throws ErrorException if a reportable error occurs
	 *
	 * @return the resulting value
	 */
	protected abstract float calculate(float leftOperand, float rightOperand) throws ErrorException;  

}
