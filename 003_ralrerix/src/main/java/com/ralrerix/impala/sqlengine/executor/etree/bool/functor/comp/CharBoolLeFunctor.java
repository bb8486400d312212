/*
 * Evaluates SQL less-than-or-equal for character values; a NULL on either side yields UNKNOWN,
 * otherwise both strings go through StringUtil.rightTrim before a lexicographic compare.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * IBooleanCompFunctor implementation for char/varchar data type.
 */
public class CharBoolLeFunctor implements IBooleanCompFunctor
{
	public ETBoolean evaluate(ISqlDataWrapper leftValue, ISqlDataWrapper rightValue) throws ErrorException
	{
		// The NULL test runs before any value is read, so a NULL operand never reaches getChar or
		// rightTrim.
		if(leftValue.isNull() || rightValue.isNull())
		{
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		else
		{
			String lStr = StringUtil.rightTrim(leftValue.getChar());
			String rStr = StringUtil.rightTrim(rightValue.getChar());
			// A prefix sorts first, so "ab" <= "abc" is true; equal trimmed strings also give true
			// because compareTo returns zero.
			boolean result = lStr.compareTo(rStr) <= 0;
			return ETBoolean.fromBoolean(result);
		}
	}
}
