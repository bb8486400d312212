/*
 * Byte-array equality that is TRUE only when Arrays.equals finds the same length and identical
 * bytes in both arrays.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import java.util.Arrays;

public class BinaryBoolEqFunctor extends BinaryBoolCompFunctor
{

	@Override
	protected boolean doEvaluate(byte[] left, byte[] right)
	{
		return Arrays.equals(left, right);
	}

}
