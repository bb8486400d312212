/*
 * Evaluates SQL less-than for character values, yielding UNKNOWN if either operand is NULL and
 * otherwise comparing the StringUtil.rightTrim results of both sides.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * IBooleanCompFunctor implementation for char/varchar data type.
 */
public class CharBoolLtFunctor implements IBooleanCompFunctor
{
	public ETBoolean evaluate(ISqlDataWrapper leftValue, ISqlDataWrapper rightValue) throws ErrorException
	{
		// Either NULL short-circuits to UNKNOWN, which is neither true nor false, so callers must
		// treat it separately.
		if(leftValue.isNull() || rightValue.isNull())
		{
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		else
		{
			String lStr = StringUtil.rightTrim(leftValue.getChar());
			String rStr = StringUtil.rightTrim(rightValue.getChar());
			// Only a strictly negative compareTo counts: "abc" < "abd" is true since 'c' precedes
			// 'd', while equal strings give false.
			boolean result = lStr.compareTo(rStr) < 0;
			return ETBoolean.fromBoolean(result);
		}
	}
}
