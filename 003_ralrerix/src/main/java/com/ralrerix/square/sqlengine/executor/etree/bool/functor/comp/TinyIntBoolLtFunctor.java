/*
 * Tests SQL strict less-than between two tiny-integer operands, yielding true, false or unknown
 * under three-valued logic.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class TinyIntBoolLtFunctor implements IBooleanCompFunctor {

	@Override
	public ETBoolean evaluate(ISqlDataWrapper wrapper1, ISqlDataWrapper wrapper2) throws ErrorException {

		// Any NULL operand makes the result unknown before the values are read, as SQL null rules
		// require.
		if (wrapper1.isNull() || wrapper2.isNull() ) {
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		// Strict comparison, so equal values give false; for example 2 and 2 give false, while 1
		// and 2 give true.
		return wrapper1.getTinyInt() < wrapper2.getTinyInt() ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
	}

}
