/*
 * Turns one DataWrapper value into text by switching on its JDBC type code and reading it with the
 * matching getter. Binary kinds become base64, the NULL type yields a Java null, and timestamps
 * follow the connection's timestamp format setting. Any type code not handled, or a getter that
 * rejects the stored type, ends in a RuntimeException whose message names the type through
 * getTypeName.
 */
package com.ralrerix.concur.cloud.core.dataengine.procedure;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.exceptions.IncorrectTypeException;

import java.lang.reflect.Field;
import java.sql.Types;
import java.util.Base64;

public class StoredProcedureUtils {
	/**
	 * The connection context is read only in the TIMESTAMP branch, so other types do not touch it.
	 */
	public static String getDataFromDataWrapper(DataWrapper in_value, ICLConnectionContext in_connectionContext) {
		try {
			switch(in_value.getType()) {
				case Types.BINARY:
					// Binary values become base64 text, as in the JSON payload.
					return Base64.getEncoder().encodeToString(in_value.getBinary());
				case Types.BIGINT:
					return in_value.getBigInt().toString();
				case Types.BIT:
				case Types.BOOLEAN:
					return in_value.getBoolean().toString();
				case -8: // wide char
				case Types.CHAR:
					return in_value.getChar();
				case Types.DATE:
					return in_value.getDate().toString();
				case Types.DECIMAL:
					return in_value.getDecimal().toString();
				case Types.DOUBLE:
					return in_value.getDouble().toString();
				case Types.FLOAT:
					return in_value.getFloat().toString();
				case Types.OTHER:
					return in_value.getObject().toString();
				case Types.INTEGER:
					return in_value.getInteger().toString();
				case Types.LONGVARBINARY:
					return Base64.getEncoder().encodeToString(in_value.getLongVarBinary());
				case -10: // wide long varchar
				case Types.LONGVARCHAR:
					return in_value.getLongVarChar();
				case Types.NUMERIC:
					return in_value.getNumeric().toString();
				// This returns a real null reference, not the text "null", so callers must handle
				// null.
				case Types.NULL:
					return null;
				case Types.REAL:
					return in_value.getReal().toString();
				case Types.SMALLINT:
					return in_value.getSmallInt().toString();
				case Types.TIME:
					return in_value.getTime().toString();
				case Types.TIME_WITH_TIMEZONE:
					return in_value.getTimeTz().toString();
				case Types.TIMESTAMP:
					String time = "";
					if(in_connectionContext.getMetadata().getTimeStampMetadata().isUnixTimeStampFormat()) {
						// Unix format keeps whole seconds: 1500999 milliseconds divided by 1000
						// with integer division gives "1500", so the milliseconds part is dropped.
						time = Long.toString(in_value.getTimestamp().getTime() / 1000L);
					}
					else {
						time = in_value.getTimestamp().toString();
					}
					return time;
				case Types.TIMESTAMP_WITH_TIMEZONE:
					return in_value.getTimestampTz().toString();
				case Types.TINYINT:
					return in_value.getSmallInt().toString();
				case Types.VARBINARY:
					return Base64.getEncoder().encodeToString(in_value.getVarBinary());
				case Types.NVARCHAR:
				case Types.VARCHAR:
					return in_value.getVarChar();
				default:
					// Unlisted codes land here, and so does a matching IncorrectTypeException
					// below, so both failures give the same message.
					throw new RuntimeException("Not Supported data type - " + getTypeName(in_value.getType()));	
			}
		}
		catch(IncorrectTypeException e) {
			// if there was an invalid type this will be thrown
			throw new RuntimeException("Not Supported data type - " + getTypeName(in_value.getType()));	
		}
	}

	/**
	 * Returns the name of the java.sql.Types constant with the given value, or the value itself if none matches.
	 */
	private static String getTypeName(int in_type) {
		// Scans the public constants of java.sql.Types and returns the name of the first one whose
		// int value matches.
		for (Field field : Types.class.getFields()) {
			try {
				if (field.getInt(null) == in_type) {
					return field.getName();
				}
			}
			catch (IllegalAccessException e) {
				// public constants are always accessible; skip the field otherwise
			}
		}
		// Without a matching constant the raw code is used, so 9999 gives "9999".
		return Integer.toString(in_type);
	}
}
