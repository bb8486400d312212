/*
 * Decides SQL greater-than between two timestamp operands, giving the three-valued result true,
 * false or unknown that boolean comparison expressions use.
 */
package com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.square.support.exceptions.ErrorException;

public class TimestampBoolGtFunctor implements IBooleanCompFunctor {

	@Override
	public ETBoolean evaluate(ISqlDataWrapper wrapper1, ISqlDataWrapper wrapper2) throws ErrorException {
		// The null test comes first, so a NULL on either side yields unknown and no timestamp is
		// read.
		if (wrapper1.isNull() || wrapper2.isNull() ) {
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		}
		// True only when compareTo is positive, meaning the left timestamp sorts after the right;
		// equal timestamps give false.
		return wrapper1.getTimestamp().compareTo(wrapper2.getTimestamp()) > 0 ? ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE;
	}

}
