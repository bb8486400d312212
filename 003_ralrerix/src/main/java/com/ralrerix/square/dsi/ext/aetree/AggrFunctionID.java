/*
 * Maps integer aggregate-function codes to constants by declaration order, so the constant order
 * is the code contract.
 */
package com.ralrerix.square.dsi.ext.aetree;

import java.security.InvalidParameterException;

public enum AggrFunctionID {
	AVG,
	COUNT,
	COUNT_STAR,
	MAX,
	MIN,
	STDDEV,
	STDDEV_POP,
	SUM,
	VAR,
	VAR_POP,

	INVALID;
	
	private static final AggrFunctionID[]	s_mappingTable = AggrFunctionID.values();

	public static final AggrFunctionID getID(int value) {
		// -1 is the sentinel for INVALID; since INVALID is also declared last, getID(10) returns
		// it too.
		if (-1 == value) {
			return INVALID;
		}
		
		if (0 > value || s_mappingTable.length <= value) {
			throw new InvalidParameterException();
		}
		
		return s_mappingTable[value];
	}
}
