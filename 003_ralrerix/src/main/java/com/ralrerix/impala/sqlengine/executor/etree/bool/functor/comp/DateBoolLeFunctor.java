/*
 * Evaluates SQL less-than-or-equal for DATE values, returning UNKNOWN when either side is NULL and
 * otherwise deciding from the sign of the dates' compareTo.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * IBooleanCompFunctor implementation for DATE data type.
 */
public class DateBoolLeFunctor implements IBooleanCompFunctor
{
	public ETBoolean evaluate(ISqlDataWrapper leftValue, ISqlDataWrapper rightValue) throws ErrorException
	{
		// NULL on either side short-circuits to UNKNOWN before any date is read.
		if(leftValue.isNull() || rightValue.isNull())
		{
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		else
		{
			int result = leftValue.getDate().compareTo(rightValue.getDate());
			// Zero or negative means the left date is the same or earlier, so equal dates give
			// true.
			return ETBoolean.fromBoolean(result <= 0);
		}
	}
}
