/*
 * Evaluates greater-than on bit operands, with false ordered below true; a null on either side
 * yields UNKNOWN.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class BitBoolGtFunctor implements IBooleanCompFunctor
{
	@Override
	public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
	{
		if (!left.isNull() && !right.isNull())
		{
			boolean lb =  left.getBoolean();
			boolean rb = right.getBoolean();
			// TRUE only for left true and right false, the single pair where 1 > 0 holds.
			return ETBoolean.fromBoolean(lb && !rb);
		}
		return ETBoolean.SQL_BOOLEAN_UNKNOWN;
	}
}
