/*
 * Evaluates SQL greater-than for DECIMAL values by reading both operands as BigDecimal and
 * comparing them numerically, with UNKNOWN whenever either side is NULL.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.math.BigDecimal;

/**
 * IBooleanCompFunctor implementation for DECIMAL data type.
 */
public class DecimalBoolGtFunctor implements IBooleanCompFunctor
{
	public ETBoolean evaluate(ISqlDataWrapper leftValue, ISqlDataWrapper rightValue) throws ErrorException
	{
		// A NULL operand yields UNKNOWN, and getExactNumber is never called for it.
		if(leftValue.isNull() || rightValue.isNull())
		{
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		else
		{
			BigDecimal lDec = leftValue.getExactNumber();
			BigDecimal rDec = rightValue.getExactNumber();
			// Scale is ignored by compareTo, so 1.50 > 1.5 is false because the result is zero,
			// while 1.51 > 1.5 is true.
			int result = lDec.compareTo(rDec);
			return ETBoolean.fromBoolean(result > 0);
		}
	}
}
