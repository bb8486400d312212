/*
 * Evaluates less-than on bit operands, with false ordered below true; a null on either side yields
 * UNKNOWN.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class BitBoolLtFunctor implements IBooleanCompFunctor
{
	@Override
	public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
	{
		if (!left.isNull() && !right.isNull())
		{
			boolean lb = left.getBoolean();
			// TRUE only for left false and right true, the single pair where 0 < 1 holds.
			return ETBoolean.fromBoolean(right.getBoolean() && !lb);
		}
		return ETBoolean.SQL_BOOLEAN_UNKNOWN;
	}
}
