/*
 * Literal categories decoded by declaration order from integer codes, so inserting or reordering
 * constants changes the meaning of every later code.
 */
package com.ralrerix.square.dsi.ext.aetree;

import java.security.InvalidParameterException;

public enum LiteralType {
	APPROXIMATE_NUMERIC,
	BINARY,
	CHARACTER_STRING,
	DATA_TYPE,
	DATE,
	DECIMAL,
	GUID,
	TIME,
	TIMESTAMP,
	UNSIGNED_INTEGER,
	
	INTERVAL_YEAR,
	INTERVAL_YEAR_MONTH,
	INTERVAL_MONTH,
	INTERVAL_DAY,
	INTERVAL_DAY_HOUR,
	INTERVAL_DAY_MINUTE,
	INTERVAL_DAY_SECOND,
	INTERVAL_HOUR,
	INTERVAL_HOUR_MINUTE,
	INTERVAL_HOUR_SECOND,
	INTERVAL_MINUTE,
	INTERVAL_MINUTE_SECOND,
	INTERVAL_SECOND,
	
	NULL,
	
	INVALID;
	
	private static final LiteralType[]	s_mappingTable = LiteralType.values();
	
	public static final LiteralType getType(int value) {
		// Example: getType(23) returns NULL, and getType(24) or getType(-1) returns INVALID; 25 or
		// anything below -1 throws.
		if (-1 == value) {
			return INVALID;
		}
		
		if (0 > value || s_mappingTable.length <= value) {
			throw new InvalidParameterException();
		}
		
		return s_mappingTable[value];
	}
}
