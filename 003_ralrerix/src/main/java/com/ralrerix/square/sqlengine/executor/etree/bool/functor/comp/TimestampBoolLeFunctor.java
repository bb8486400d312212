/*
 * Decides SQL less-than-or-equal between two timestamp operands, returning true, false or unknown
 * under three-valued logic.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class TimestampBoolLeFunctor implements IBooleanCompFunctor {

	@Override
	public ETBoolean evaluate(ISqlDataWrapper wrapper1, ISqlDataWrapper wrapper2) throws ErrorException {
		// Any NULL operand makes the comparison unknown, as SQL requires; the timestamps are read
		// only after this check passes.
		if (wrapper1.isNull() || wrapper2.isNull() ) {
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		// A zero or negative compareTo result gives true, so equal timestamps satisfy this
		// operator, unlike strict less-than.
		return wrapper1.getTimestamp().compareTo(wrapper2.getTimestamp()) <= 0 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
	}

}
