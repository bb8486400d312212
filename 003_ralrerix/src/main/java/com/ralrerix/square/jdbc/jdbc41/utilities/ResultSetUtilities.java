/*
 * Picks the typed getter of an SForwardResultSet from the exact requested class and returns its
 * value cast to that type. getObjectByType tests the class against a fixed chain of equality
 * checks. Boolean and numeric branches route their boxed value through nullIfWasNull, which relies
 * on wasNull reflecting the getter just called. Lob-like types raise a feature-not-implemented
 * error, any other unknown class raises an invalid-type error, and every failure leaves as a
 * SQLException built by ExceptionConverter.
 */
package com.ralrerix.square.jdbc.jdbc41.utilities;

import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.exceptions.JDBCMessageKey;
import com.ralrerix.square.jdbc.common.SArray;
import com.ralrerix.square.jdbc.common.SForwardResultSet;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ExceptionType;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;

public class ResultSetUtilities {
    /**
     * Takes an SForwardResultSet and returns an object of the correct type.
     * @param rs The resultset that the data (expected) type is coming from
     * @param colIndex the column index to retrieve the data from
     * @param type the expected return type of the object
     * @return the object retrieved from the resultset
     * @throws SQLException
     */
    public static  <T> T getObjectByType(SForwardResultSet rs, int colIndex, Class<T> type) throws SQLException
    {
    	// The catch below also receives the SQLExceptions thrown by the last two branches, so
    	// those are handed to ExceptionConverter again together with the logger.
    	try
    	{
			LogUtilities.logFunctionEntrance(rs.getLogger(), colIndex, type);
	        // Matching uses equals on exact classes, so a subclass of a listed type falls through
	        // to the invalid-type error; for example, java.util.Date is not java.sql.Date and is
	        // rejected.
	        if (type.equals(BigDecimal.class))
	        {
	            return (T) rs.getBigDecimal(colIndex);
	        }
	        else if (type.equals(Boolean.class) || type.equals(Boolean.TYPE))
	        {
	            // Primitive class objects map to the boxed value, so a SQL NULL comes back as
	            // false or 0 for them; boxed class objects get null for a SQL NULL.
	            return (T) nullIfWasNull(rs, type, Boolean.valueOf(rs.getBoolean(colIndex)));
	        }
	        else if (type.equals(Byte.class) || type.equals(Byte.TYPE))
	        {
	            // nullIfWasNull reads wasNull right after the getter, so no other column read may
	            // happen between the two calls.
	            return (T) nullIfWasNull(rs, type, Byte.valueOf(rs.getByte(colIndex)));
	        }
	        else if (type.equals(byte[].class))
	        {
	            return (T) rs.getBytes(colIndex);
	        }
	        else if (type.equals(Date.class))
	        {
	            return (T) rs.getDate(colIndex);
	        }
	        else if (type.equals(Double.class) || type.equals(Double.TYPE))
	        {
	            return (T) nullIfWasNull(rs, type, Double.valueOf(rs.getDouble(colIndex)));
	        }
	        else if (type.equals(Float.class) || type.equals(Float.TYPE))
	        {
	            return (T) nullIfWasNull(rs, type, Float.valueOf(rs.getFloat(colIndex)));
	        }
	        else if (type.equals(Integer.class) || type.equals(Integer.TYPE))
	        {
	            return (T) nullIfWasNull(rs, type, Integer.valueOf(rs.getInt(colIndex)));
	        }
	        else if (type.equals(Long.class) || type.equals(Long.TYPE))
	        {
	            return (T) nullIfWasNull(rs, type, Long.valueOf(rs.getLong(colIndex)));
	        }
	        else if (type.equals(Object.class))
	        {
	            // Object.class returns whatever the untyped getter yields, with no conversion
	            // here.
	            return (T) rs.getObject(colIndex);
	        }
	        else if (type.equals(Short.class) || type.equals(Short.TYPE))
	        {
	            return (T) nullIfWasNull(rs, type, Short.valueOf(rs.getShort(colIndex)));
	        }
	        else if (type.equals(String.class))
	        {
	            return (T) rs.getString(colIndex);
	        }
	        else if (type.equals(Time.class))
	        {
	            return (T) rs.getTime(colIndex);
	        }
	        else if (type.equals(Timestamp.class))
	        {
	            return (T) rs.getTimestamp(colIndex);
	        }
	        else if (Array.class.equals(type) || SArray.class.isAssignableFrom(type))
	        {
	            // Unlike the other checks, this one also accepts SArray and any subclass, such as
	            // S42Array, besides java.sql.Array itself.
	            return (T) rs.getArray(colIndex);
	        }
	        else if (type.equals(Blob.class) ||
	                type.equals(Clob.class) ||
	                type.equals(Ref.class) ||
	                type.equals(URL.class) ||
	                type.equals(NClob.class) ||
	                type.equals(RowId.class) ||	                
	                type.equals(SQLXML.class)
	                )
	        {
	            // These types are known, but they are reported as not supported rather than as an
	            // invalid parameter type.
	            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.DRIVER_NOT_CAPABLE,
	                    rs.getWarningListener(),
	                    ExceptionType.FEATURE_NOT_IMPLEMENTED);
	        }
	        else
	        {
	            // The message receives the column index as text and the requested class name, for
	            // example "3" and "java.util.UUID".
	            throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.INVALID_PARAM_TYPE,
	                    rs.getWarningListener(),
	                    ExceptionType.NON_TRANSIENT,
	                    String.valueOf(colIndex),
	                    type.getName());
	        }
    	}
    	catch (Exception e)
    	{
    		throw ExceptionConverter.getInstance().toSQLException(e, rs.getWarningListener(), rs.getLogger());
    	}
    }

    private static Object nullIfWasNull(SForwardResultSet rs, Class<?> type, Object value) throws SQLException
    {
        // Example: a SQL NULL column read as Integer.class returns null, while int.class returns
        // the Integer 0 that getInt produced, because the primitive type keeps the value.
        return (rs.wasNull() && !type.isPrimitive()) ? null : value;
    }

}
