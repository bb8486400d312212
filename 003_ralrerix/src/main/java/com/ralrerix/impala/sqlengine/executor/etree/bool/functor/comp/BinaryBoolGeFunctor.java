/*
 * Byte-array greater-or-equal, TRUE when the unsigned, length-tiebroken memcmp result is zero or
 * positive.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

public class BinaryBoolGeFunctor extends BinaryBoolCompFunctor
{
	@Override
	protected boolean doEvaluate(byte[] left, byte[] right)
	{
		return memcmp(left, right) >= 0;
	}
}
