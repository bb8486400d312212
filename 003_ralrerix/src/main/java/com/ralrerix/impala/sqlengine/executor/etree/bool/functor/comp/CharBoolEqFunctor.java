/*
 * Compares two CHAR operands for SQL equality: a null on either side yields UNKNOWN, otherwise
 * each value is passed through StringUtil.rightTrim and a compareTo result of zero gives TRUE.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class CharBoolEqFunctor implements IBooleanCompFunctor
{
	@Override
	public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
	{
		return (!left.isNull() && !right.isNull()) ? 
			(StringUtil.rightTrim(left.getChar()).compareTo(StringUtil.rightTrim(right.getChar())) == 0 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE)
			: ETBoolean.SQL_BOOLEAN_UNKNOWN;
	}
}
