/*
 * Base for byte-array comparisons: evaluate returns UNKNOWN when either operand is null, otherwise
 * passes both arrays to the subclass's doEvaluate and maps its boolean to TRUE or FALSE.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETBoolean;
import com.ralrerix.impala.support.exceptions.ErrorException;

public abstract class BinaryBoolCompFunctor implements IBooleanCompFunctor
{
	@Override
	public ETBoolean evaluate(ISqlDataWrapper left, ISqlDataWrapper right) throws ErrorException
	{
		return (!left.isNull() && !right.isNull()) ? (doEvaluate(left.getBinary(), right.getBinary()) ? 
			ETBoolean.SQL_BOOLEAN_TRUE : ETBoolean.SQL_BOOLEAN_FALSE) : ETBoolean.SQL_BOOLEAN_UNKNOWN;
	}
	
	protected abstract boolean doEvaluate(byte[] left, byte[] right);

	/**
	 * Orders byte arrays by unsigned byte value, then by length: masking makes 0x80 count as 128,
	 * so it sorts after 0x01, and {1,2} against {1,2,3} returns -1.
	 */
	protected int memcmp(byte[] left, byte[] right)
	{
		int length = Math.min(left.length, right.length);
		for (int i = 0; i < length; i++)
		{
			if (left[i] != right[i])
			{
				return (left[i] & 0x000000FF) - (right[i] & 0x000000FF);
			}
		}
		return left.length - right.length;
	}
}
