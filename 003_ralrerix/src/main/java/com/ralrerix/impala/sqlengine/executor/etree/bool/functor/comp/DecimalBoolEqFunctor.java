/*
 * Evaluates SQL equality for DECIMAL values by reading both operands as BigDecimal and comparing
 * them numerically, with UNKNOWN whenever either side is NULL.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.math.BigDecimal;

/**
 * IBooleanCompFunctor implementation for DECIMAL data type.
 */
public class DecimalBoolEqFunctor implements IBooleanCompFunctor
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
			// BigDecimal.compareTo ignores scale, so 2.0 and 2.00 compare equal here even though
			// BigDecimal.equals would report them as different.
			int result = lDec.compareTo(rDec);
			return ETBoolean.fromBoolean(result == 0);
		}
	}
}
