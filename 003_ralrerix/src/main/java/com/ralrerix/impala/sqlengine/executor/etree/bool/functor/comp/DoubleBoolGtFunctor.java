/*
 * Evaluates SQL greater-than for floating-point values by reading both operands as double and
 * applying Java's > operator, with UNKNOWN when either side is NULL.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * IBooleanCompFunctor implementation for float/double data type.
 */
public class DoubleBoolGtFunctor implements IBooleanCompFunctor
{
	public ETBoolean evaluate(ISqlDataWrapper leftValue, ISqlDataWrapper rightValue) throws ErrorException
	{
		// The NULL check comes before getDouble, so a NULL is never read as a numeric value.
		if(leftValue.isNull() || rightValue.isNull())
		{
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		else
		{
			double lFloat = leftValue.getDouble();
			double rFloat = rightValue.getDouble();
			// If either value is NaN the result is false; 0.0 > -0.0 is also false since primitive
			// comparison treats them as equal.
			boolean result = lFloat > rFloat;
			return ETBoolean.fromBoolean(result);
		}
	}
}
