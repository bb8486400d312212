/*
 * Evaluates SQL greater-than for character values, returning UNKNOWN when either operand is NULL
 * and otherwise comparing the two strings after each passes through StringUtil.rightTrim.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * IBooleanCompFunctor implementation for char/varchar data type.
 */
public class CharBoolGtFunctor implements IBooleanCompFunctor
{
	public ETBoolean evaluate(ISqlDataWrapper leftValue, ISqlDataWrapper rightValue) throws ErrorException
	{
		// A NULL on either side makes the comparison UNKNOWN under SQL three-valued logic, and
		// getChar is then never called.
		if(leftValue.isNull() || rightValue.isNull())
		{
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		else
		{
			String lStr = StringUtil.rightTrim(leftValue.getChar());
			String rStr = StringUtil.rightTrim(rightValue.getChar());
			// String.compareTo works by UTF-16 code unit and is case-sensitive, so "a" > "B" is
			// true because 97 > 66.
			boolean result = lStr.compareTo(rStr) > 0;
			return ETBoolean.fromBoolean(result);
		}
	}
}
