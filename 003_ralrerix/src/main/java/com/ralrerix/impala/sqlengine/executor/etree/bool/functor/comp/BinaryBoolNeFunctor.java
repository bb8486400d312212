/*
 * Byte-array inequality that is TRUE whenever Arrays.equals finds a different length or any
 * differing byte.
 */
package com.ralrerix.impala.sqlengine.executor.etree.bool.functor.comp;

import java.util.Arrays;

public class BinaryBoolNeFunctor extends BinaryBoolCompFunctor
{
	@Override
	protected boolean doEvaluate(byte[] left, byte[] right)
	{
		return !Arrays.equals(left, right);
	}
}
