/*
 * Evaluates inequality on boolean operands: UNKNOWN when either side is null, otherwise TRUE
 * exactly when the two getBoolean values differ.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class BooleanBoolNeFunctor implements IBooleanCompFunctor
{

	@Override
	public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
	{
		return (!left.isNull() && !right.isNull()) ?  ETBoolean.fromBoolean(left.getBoolean() != right.getBoolean()) : ETBoolean.SQL_BOOLEAN_UNKNOWN;
	}

}
