/*
 * Declares a factory contract that builds a custom scalar function from a function name and
 * argument count.
 */
package com.ralrerix.impala.hivecommon.dataengine;

import com.ralrerix.impala.sqlengine.dsiext.dataengine.CustomScalarFunction;
import com.ralrerix.impala.support.exceptions.ErrorException;

public interface IHiveCustomScalarFnFactory
{
	/**
	 * Failure to build the function is reported by throwing ErrorException rather than returning a
	 * value.
	 */
	public CustomScalarFunction createScalarFunction(String fnName, int numArgs) throws ErrorException;
}
