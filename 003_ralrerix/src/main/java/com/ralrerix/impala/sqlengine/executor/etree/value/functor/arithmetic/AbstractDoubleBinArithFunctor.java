package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Abstract class for functors implementing some arithmetic operation between two double values.
 * Derived classes must implement the 'calculate' operation.
 */
public abstract class AbstractDoubleBinArithFunctor implements IBinaryArithmeticFunctor 
{
	/**
	 * Nullness is checked on the wrappers before reading the doubles, so calculate never sees a
	 * placeholder value for NULL. No range check follows: whatever double calculate returns,
	 * including infinity or NaN, is stored as is.
	 */
	@Override
	public boolean execute(ETDataRequest request, ISqlDataWrapper left, ISqlDataWrapper right, IWarningListener warnings) throws ErrorException
	{
		if(left.isNull() || right.isNull())
		{ 
			request.getData().setNull();
		}
		else
		{
			double result = calculate(left.getDouble(),right.getDouble());
			request.getData().setDouble(result);
		} 

		return false; // double data is never sliced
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
	protected abstract double calculate(double leftOperand, double rightOperand) throws ErrorException;  

}
