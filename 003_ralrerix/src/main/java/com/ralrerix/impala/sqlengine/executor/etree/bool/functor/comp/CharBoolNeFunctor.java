/*
 * Evaluates SQL not-equal for character values: a NULL on either side gives UNKNOWN, otherwise the
 * StringUtil.rightTrim forms of both strings are compared.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * IBooleanCompFunctor implementation for char/varchar data type.
 */
public class CharBoolNeFunctor implements IBooleanCompFunctor
{
	public ETBoolean evaluate(ISqlDataWrapper leftValue, ISqlDataWrapper rightValue) throws ErrorException
	{
		// Even NULL compared with NULL returns UNKNOWN here, not false, because either NULL alone
		// triggers this branch.
		if(leftValue.isNull() || rightValue.isNull())
		{
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		else
		{
			String lStr = StringUtil.rightTrim(leftValue.getChar());
			String rStr = StringUtil.rightTrim(rightValue.getChar());
			// Any nonzero compareTo means the trimmed strings differ; the comparison is
			// case-sensitive, so "Abc" <> "abc" is true.
			boolean result = lStr.compareTo(rStr) != 0;
			return ETBoolean.fromBoolean(result);
		}
	}
}
