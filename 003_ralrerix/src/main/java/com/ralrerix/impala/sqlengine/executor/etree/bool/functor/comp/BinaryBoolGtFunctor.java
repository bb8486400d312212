/*
 * Byte-array greater-than, TRUE only when the unsigned, length-tiebroken memcmp result is strictly
 * positive.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

public class BinaryBoolGtFunctor extends BinaryBoolCompFunctor
{

	@Override
	protected boolean doEvaluate(byte[] left, byte[] right)
	{
		return memcmp(left, right) > 0;
	}

}
