/*
 * Evaluates SQL equality for DATE values, returning UNKNOWN when either side is NULL and otherwise
 * testing whether the two dates' compareTo result is zero.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * IBooleanCompFunctor implementation for DATE data type.
 */
public class DateBoolEqFunctor implements IBooleanCompFunctor
{
	public ETBoolean evaluate(ISqlDataWrapper leftValue, ISqlDataWrapper rightValue) throws ErrorException
	{
		// A NULL operand yields UNKNOWN under SQL three-valued logic, and getDate is then never
		// reached.
		if(leftValue.isNull() || rightValue.isNull())
		{
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		else
		{
			// Only the sign of compareTo is used; equality means exactly a zero result.
			int result = leftValue.getDate().compareTo(rightValue.getDate());
			return ETBoolean.fromBoolean(result == 0);
		}
	}
}
