/*
 * Evaluates SQL less-than on big-integer operands: a null on either side yields UNKNOWN, otherwise
 * only a negative compareTo result yields TRUE, so 4 against 5 matches but 5 against 5 does not.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public class BigIntBoolLtFunctor implements IBooleanCompFunctor
{

	@Override
	public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
	{
		return (!left.isNull() && !right.isNull()) ? 
				(left.getBigInt().compareTo(right.getBigInt()) < 0 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE)
				: ETBoolean.SQL_BOOLEAN_UNKNOWN;
	}

}
