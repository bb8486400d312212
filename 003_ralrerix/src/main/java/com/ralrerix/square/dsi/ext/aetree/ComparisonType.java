/*
 * Comparison operators decoded from integer codes by ordinal, with helpers that flip operand order
 * and render SQL operator text.
 */
package com.ralrerix.square.dsi.ext.aetree;

import java.security.InvalidParameterException;

public enum ComparisonType {
	EQUAL,
	NOT_EQUAL,
	GREATER_THAN,
	GREATER_THAN_OR_EQUAL,
	LESS_THAN,
	LESS_THAN_OR_EQUAL,
	
	INVALID;
	
	private static final ComparisonType[]	s_mappingTable = ComparisonType.values();
	
	/**
	 * Example: getType(4) returns LESS_THAN; -1 and 6 both yield INVALID, and any other value
	 * outside 0..6 throws.
	 */
	public static final ComparisonType getType(int value) {
		if (-1 == value) {
			return INVALID;
		}
		
		if (0 > value || s_mappingTable.length <= value) {
			throw new InvalidParameterException();
		}
		
		return s_mappingTable[value];
	}
	
	/**
	 * Gives the operator that keeps the comparison true after its operands are swapped, so a < b
	 * becomes b > a; EQUAL, NOT_EQUAL and INVALID come back unchanged.
	 */
	public static final ComparisonType reverse(ComparisonType type) {
		ComparisonType result = type;
		
		switch (type) {
		case GREATER_THAN:
			result = LESS_THAN;
			break;
		case GREATER_THAN_OR_EQUAL:
			result = LESS_THAN_OR_EQUAL;
			break;
		case LESS_THAN:
			result = GREATER_THAN;
			break;
		case LESS_THAN_OR_EQUAL:
			result = GREATER_THAN_OR_EQUAL;
			break;
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		switch (this) {
		case GREATER_THAN:
			return " > ";
		case GREATER_THAN_OR_EQUAL:
			return " >= ";
		case LESS_THAN:
			return " < ";
		case LESS_THAN_OR_EQUAL:
			return " <= ";
		case EQUAL:
			return " = ";
		case NOT_EQUAL:
			return " <> ";
		default:
			return " [ERROR: Unknown comparison type] ";
		}
	}
}
