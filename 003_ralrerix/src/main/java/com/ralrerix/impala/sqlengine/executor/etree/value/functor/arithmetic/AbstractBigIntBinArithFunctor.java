package com.ralrerix.impala.sqlengine.executor.etree.value.functor.arithmetic;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.support.IWarningListener;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.math.BigInteger;

/**
 * Abstract class for functors implementing some arithmetic operation between two bigint values
 */
public abstract class AbstractBigIntBinArithFunctor implements IBinaryArithmeticFunctor 
{		
	/**
	 * Either operand being NULL makes the result NULL without calling calculate, so subclasses
	 * only ever see two non-null values. The result is always written to request's data, and the
	 * return value is always false.
	 */
	public boolean execute(ETDataRequest request, ISqlDataWrapper left, ISqlDataWrapper right, IWarningListener warnings) throws ErrorException
	{
		BigInteger leftData = left.getBigInt();
		BigInteger rightData = right.getBigInt();
		
		if(leftData == null || rightData == null)
		{
			request.getData().setBigInt(null); // result is NULL
		}
		else
		{
			// BigInteger has no fixed width, so no range check is made here; any bound on the
			// result is left to calculate.
			BigInteger result = calculate(leftData,rightData);
			request.getData().setBigInt(result); 
		}
		
		return false; // bigint data is never sliced
	}

	/**
	 * Helper function to actually calculate left-hand operand OP right-hand operand 
	 */
	protected abstract BigInteger calculate(BigInteger leftOperand, BigInteger rightOperand) throws ErrorException;  

}
