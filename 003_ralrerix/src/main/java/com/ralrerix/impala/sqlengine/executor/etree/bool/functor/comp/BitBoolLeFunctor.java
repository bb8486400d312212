/*
 * Evaluates less-or-equal on bit operands, with false ordered below true; a null on either side
 * yields UNKNOWN.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class BitBoolLeFunctor implements IBooleanCompFunctor
{
	@Override
	public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
	{
		if (!left.isNull() && !right.isNull())
		{
			boolean lb = left.getBoolean();
			// Only left true with right false fails, because 1 <= 0 is the lone false case.
			return ETBoolean.fromBoolean(right.getBoolean() || !lb);
		}
		return ETBoolean.SQL_BOOLEAN_UNKNOWN;
	}
}
