/*
 * Evaluates SQL equality for GUID values held as java.util.UUID, returning UNKNOWN when either
 * side is NULL and otherwise requiring both 64-bit halves of the two identifiers to match.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.UUID;

public class GuidBoolEqFunctor implements IBooleanCompFunctor
{
	public ETBoolean evaluate(ISqlDataWrapper leftValue, ISqlDataWrapper rightValue) throws ErrorException
	{
		// Either NULL makes the result UNKNOWN, so getGuid is only called on non-NULL wrappers.
		if(leftValue.isNull() || rightValue.isNull())
			return ETBoolean.SQL_BOOLEAN_UNKNOWN;
		UUID left = leftValue.getGuid();
		UUID right = rightValue.getGuid();
		// Both the low and the high 64 bits must be equal, the same test UUID.equals performs; a
		// difference in the low half short-circuits before the high half is read.
		return ETBoolean.fromBoolean(left.getLeastSignificantBits() == right.getLeastSignificantBits() && left.getMostSignificantBits() == right.getMostSignificantBits());
	}
}
