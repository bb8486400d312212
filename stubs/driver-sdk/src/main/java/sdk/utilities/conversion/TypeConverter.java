// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.utilities.conversion;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.dsi.dataengine.utilities.TypeUtilities;
import sdk.exceptions.ExceptionConverter;
import sdk.support.IWarningListener;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): converts values between SQL types (java.sql.Types), each type held as the
 * Java class DataWrapper holds it (TINYINT as Short, SMALLINT as Integer, INTEGER as Long, BIGINT
 * as BigInteger, REAL as Float, FLOAT/DOUBLE as Double).
 */
public final class TypeConverter
{
    private TypeConverter()
    {
    }

    /** The SQL type a Java value is held as. */
    public static int getSqlType(Object value)
    {
        if (null == value)
        {
            return Types.NULL;
        }
        if (value instanceof String || value instanceof Character)
        {
            return Types.VARCHAR;
        }
        if (value instanceof Boolean)
        {
            return Types.BOOLEAN;
        }
        if (value instanceof Byte)
        {
            return Types.TINYINT;
        }
        if (value instanceof Short)
        {
            return Types.SMALLINT;
        }
        if (value instanceof Integer)
        {
            return Types.INTEGER;
        }
        if (value instanceof Long || value instanceof BigInteger)
        {
            return Types.BIGINT;
        }
        if (value instanceof Float)
        {
            return Types.REAL;
        }
        if (value instanceof Double)
        {
            return Types.DOUBLE;
        }
        if (value instanceof BigDecimal)
        {
            return Types.DECIMAL;
        }
        if (value instanceof Date)
        {
            return Types.DATE;
        }
        if (value instanceof Time)
        {
            return Types.TIME;
        }
        if (value instanceof Timestamp)
        {
            return Types.TIMESTAMP;
        }
        if (value instanceof byte[])
        {
            return Types.VARBINARY;
        }
        return Types.JAVA_OBJECT;
    }

    public static DataWrapper toType(DataWrapper value, TypeMetadata target, IWarningListener warningListener) throws ErrorException
    {
        return toType(value, value.getObject(), target.getType(), warningListener);
    }

    public static DataWrapper toType(DataWrapper value, Object original, int targetType, IWarningListener warningListener)
        throws ErrorException
    {
        DataWrapper result = new DataWrapper();
        result.setData(targetType, convert(value.getObject(), targetType));
        return result;
    }

    /** A value converted to the Java class of an SQL type; null stays null. */
    public static Object convert(Object value, int sqlType) throws ErrorException
    {
        if (null == value)
        {
            return null;
        }
        try
        {
            if (TypeUtilities.isCharacterType(sqlType))
            {
                return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value.toString();
            }
            if (TypeUtilities.isBinaryType(sqlType))
            {
                return value instanceof byte[] ? value : value.toString().getBytes(StandardCharsets.UTF_8);
            }
            switch (sqlType)
            {
                case Types.BOOLEAN:
                case Types.BIT:
                    if (value instanceof Boolean)
                    {
                        return value;
                    }
                    if (value instanceof String && ("true".equalsIgnoreCase(((String) value).trim()) || "false".equalsIgnoreCase(((String) value).trim())))
                    {
                        return Boolean.valueOf(((String) value).trim());
                    }
                    return 0 != toDecimal(value).signum();
                case Types.TINYINT:
                    return toDecimal(value).shortValueExact();
                case Types.SMALLINT:
                    return toDecimal(value).intValueExact();
                case Types.INTEGER:
                    return toDecimal(value).longValueExact();
                case Types.BIGINT:
                    return toDecimal(value).toBigIntegerExact();
                case Types.REAL:
                    return value instanceof Number ? ((Number) value).floatValue() : toDecimal(value).floatValue();
                case Types.FLOAT:
                case Types.DOUBLE:
                    return value instanceof Number ? ((Number) value).doubleValue() : toDecimal(value).doubleValue();
                case Types.NUMERIC:
                case Types.DECIMAL:
                    return toDecimal(value);
                case Types.DATE:
                    if (value instanceof java.util.Date)
                    {
                        return value instanceof Date ? value : Date.valueOf(new Timestamp(((java.util.Date) value).getTime()).toLocalDateTime().toLocalDate());
                    }
                    return Date.valueOf(value.toString().trim());
                case Types.TIME:
                    if (value instanceof java.util.Date)
                    {
                        return value instanceof Time ? value : Time.valueOf(new Timestamp(((java.util.Date) value).getTime()).toLocalDateTime().toLocalTime());
                    }
                    return Time.valueOf(value.toString().trim());
                case Types.TIMESTAMP:
                    if (value instanceof java.util.Date)
                    {
                        return value instanceof Timestamp ? value : new Timestamp(((java.util.Date) value).getTime());
                    }
                    String text = value.toString().trim();
                    return 10 == text.length() ? Timestamp.valueOf(text + " 00:00:00") : Timestamp.valueOf(text);
                default:
                    return value;
            }
        }
        catch (RuntimeException e)
        {
            ErrorException error = new ErrorException(ExceptionConverter.JDBC_COMPONENT_ID, "CONVERSION_ERROR", String.valueOf(value));
            error.initCause(e);
            throw error;
        }
    }

    private static BigDecimal toDecimal(Object value)
    {
        if (value instanceof BigDecimal)
        {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean)
        {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        return new BigDecimal(value.toString().trim());
    }
}
