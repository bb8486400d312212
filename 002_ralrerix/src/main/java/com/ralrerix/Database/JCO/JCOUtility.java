package com.ralrerix.Database.JCO;

import java.util.Iterator;
import java.util.Set;

/**
 * JCOUtility contains utility functions for JCOCursor and JCOConnection
 *
 */
class JCOUtility {
	/*
	 * MSI_SHORT				16-bit short integer
	 * MSI_INTEGER				32-bit integer
	 * MSI_LONG				64-bit long integer
	 * MSI_FLOAT				Single precision floating point
	 * MSI_DOUBLE				Double precision floating point
	 * MSI_DATE				Date
	 * MSI_TIME				Time
	 * MSI_DATETIME			Timestamp -- Date and time.
	 * MSI_STRING				Null-terminated string of ANSI characters(no Unicode)
	 * MSI_MBCS_STRING			Multi-byte (unicode) string
	 * MSI_BINARY				Raw binary output
	 * MSI_INVALID				Invaild Databasetype, Also used for NULL values
	 */
	public static final int  MSI_SHORT = 0x15;
	public static final int  MSI_INTEGER = 0x01;
	public static final int  MSI_LONG = 0x16;
	public static final int  MSI_FLOAT = 0x07;
	public static final int  MSI_DOUBLE = 0x06;
	public static final int  MSI_DATE = 0x0e;
	public static final int  MSI_TIME = 0x0f;
	public static final int  MSI_DATETIME = 0x10;	
	public static final int	MSI_STRING = 0x09;
	public static final int  MSI_MBCS_STRING = 0x17; //16-bit characters
	public static final int  MSI_BINARY = 0x0B;
	/**
	 * All bits set, so this int equals -1.
	 */
	public static final int  MSI_INVALID = 0xFFFFFFFF;

	/**
	 * This method changes the general JCO table datatype to MSI database type
	 * 
	 * @param inJCODataType		JCO general table datatype, as defined in DDIC type descriptions
	 * @return JCO database type, MSI_*
	 * @throws Exception
	 */
	public static int JCODataTypeToVariantDataType (String inJCODataType) throws Exception {
		// Both "CHAR" and "C" map to a string; "NUM", "I" and "INT" all map to integer.
		if (inJCODataType.compareTo("CHAR") == 0)
			return MSI_STRING;
		else if (inJCODataType.compareTo("F") == 0)
			return MSI_DOUBLE;
		else if (inJCODataType.compareTo("NUM") == 0)
			return MSI_INTEGER;
		else if (inJCODataType.compareTo("I") == 0)
			return MSI_INTEGER;
		else if (inJCODataType.compareTo("D") == 0)
			return MSI_DATE;
		else if (inJCODataType.compareTo("T") == 0)
			return MSI_TIME;
		else if (inJCODataType.compareTo("INT") == 0)
			return MSI_INTEGER;
		else if (inJCODataType.compareTo("C") == 0)
			return MSI_STRING;
		else
			throw new Exception ("Unknown data type: " + inJCODataType);
	}
	
	/** 
	 * This method determine the appropriate datatype based on all relavant data type
	 * 
	 * @param inDataTypes		A JCO field datatype set
	 * @return a database type that MSI_* defines
	 * @throws Exception
	 */
	public static int UnifyDataTypes (Set<String> inDataTypes) throws Exception {
		Iterator<String> it = inDataTypes.iterator();
		// The first element's type is the start; set order decides which branch compares, though
		// the widening rules give the same result for any order.
		int KeepDataType = JCODataTypeToVariantDataType (it.next());
		// String holds anything, so once reached no further element can change the result and the
		// loop stops.
		while (it.hasNext () && (KeepDataType != JCOUtility.MSI_STRING)) {
			int next = JCODataTypeToVariantDataType (it.next());
			if (next == JCOUtility.MSI_STRING)
				KeepDataType = JCOUtility.MSI_STRING;
			else if (next == JCOUtility.MSI_DOUBLE) {
				// Integer widens to double; for example {I, F} gives MSI_DOUBLE.
				if (KeepDataType == JCOUtility.MSI_INTEGER)
					KeepDataType = JCOUtility.MSI_DOUBLE;
				else if (KeepDataType == JCOUtility.MSI_TIME || KeepDataType == JCOUtility.MSI_DATE)
					KeepDataType = JCOUtility.MSI_STRING;
			} else if (next == JCOUtility.MSI_INTEGER) {
				// Mixing a number with a date or time has no common numeric type, so it falls back
				// to string; for example {D, I} gives MSI_STRING.
				if (KeepDataType == JCOUtility.MSI_TIME || KeepDataType == JCOUtility.MSI_DATE)
					KeepDataType = JCOUtility.MSI_STRING;
			} else if (next == JCOUtility.MSI_TIME) {
				if (KeepDataType == JCOUtility.MSI_DOUBLE || KeepDataType == JCOUtility.MSI_INTEGER)
					KeepDataType = JCOUtility.MSI_STRING;
			} else if (next == JCOUtility.MSI_DATE) {
				// A date together with a time gives date; for example {T, D} gives MSI_DATE.
				if (KeepDataType == JCOUtility.MSI_TIME)
					KeepDataType = JCOUtility.MSI_DATE;
				else if (KeepDataType == JCOUtility.MSI_DOUBLE || KeepDataType == JCOUtility.MSI_INTEGER)
					KeepDataType = JCOUtility.MSI_STRING;
			}
		}
		return KeepDataType;
	}
	
}
