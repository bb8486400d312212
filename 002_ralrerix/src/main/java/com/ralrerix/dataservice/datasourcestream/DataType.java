/*
 * Maps numeric type codes to Java classes and byte sizes, with INVALID returned when a lookup
 * finds no match.
 */
package com.ralrerix.dataservice.datasourcestream;

import java.util.Date;

public enum DataType
{
	SHORT(21, Short.class, 2),
	INTEGER(1, Integer.class, 4),
	UNSIGNED_INTEGER(2, Integer.class, 4),
	LONG(22, Integer.class, 4),
	LONGLONG(34, Long.class, 8),
	FLOAT(7, Float.class, 4),
	DOUBLE(6, Double.class, 8),
	DATETIME(16, Date.class, 16),
	DATE(14, Date.class, 6),
	TIME(15, Date.class, 6),
	UTF8_STRING(33, String.class, 0),
	STRING(9, String.class, 0),

	INVALID(-1, null, 0);

	private int value;
	private Class<?> clazz;
	/**
	 * The string types use 0 here.
	 */
	private int size;

	private DataType(int value, Class<?> clazz, int size)
	{
		this.value = value;
		this.clazz = clazz;
		this.size = size;
	}

	public int getValue()
	{
		return value;
	}

	public Class<?> getClazz()
	{
		return clazz;
	}


	public int getSize()
	{
		return size;
	}

	public boolean sameType(Class<?> cls)
	{
		// On INVALID the class is null, so this throws a NullPointerException.
		return this.clazz.equals(cls);
	}

	public static DataType fromInt(int v)
	{
		for(DataType type : values())
		{
			if (v == type.value)
				return type;
		}
		return INVALID;
	}

	/**
	 * This returns the first constant in declaration order, so Integer.class gives INTEGER, never
	 * LONG or UNSIGNED_INTEGER. Date.class gives DATETIME, and String.class gives UTF8_STRING.
	 */
	public static DataType fromClass(Class clazz)
	{
		for (DataType type : values())
		{
			if (clazz.equals(type.clazz))
			{
				return type;
			}
		}
		return INVALID;
	}
}
