/*
 * Decides SQL not-equal between two timestamp operands, returning true, false or unknown under
 * three-valued logic.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class TimestampBoolNeFunctor implements IBooleanCompFunctor {

	@Override
	public ETBoolean evaluate(ISqlDataWrapper wrapper1, ISqlDataWrapper wrapper2) throws ErrorException {
		// NULL compared with anything, including another NULL, is unknown rather than true or
		// false, so this check runs first.
		if (wrapper1.isNull() || wrapper2.isNull() ) {
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		// Any nonzero compareTo result means the timestamps differ and gives true; only a result
		// of zero gives false.
		return wrapper1.getTimestamp().compareTo(wrapper2.getTimestamp()) != 0 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
	}

}
