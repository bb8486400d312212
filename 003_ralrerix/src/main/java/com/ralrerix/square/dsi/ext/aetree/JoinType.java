/*
 * Join kinds decoded from integer codes: -1 or 4 gives INVALID, 0 to 3 map by declaration order,
 * and anything else throws InvalidParameterException.
 */
package com.ralrerix.square.dsi.ext.aetree;

import java.security.InvalidParameterException;

public enum JoinType {
	INNER,
	LEFT_OUTER,
	RIGHT_OUTER,
	FULL_OUTER,
	
	INVALID;
	
	private static final JoinType[]	s_mappingTable = JoinType.values();
	
	public static final JoinType getType(int value) {
		if (-1 == value) {
			return INVALID;
		}
		
		if (0 > value || s_mappingTable.length <= value) {
			throw new InvalidParameterException();
		}
		
		return s_mappingTable[value];
	}
}
