package sdk.dsi.dataengine.utilities;

import java.lang.reflect.Field;
import java.sql.Types;

/** Stand-in (driver SDK): facts about SQL types (java.sql.Types). */
public final class TypeUtilities
{
    private TypeUtilities()
    {
    }

    public static boolean isCharacterType(int type)
    {
        switch (type)
        {
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
            case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
                return true;
            default:
                return false;
        }
    }

    public static boolean isBinaryType(int type)
    {
        return type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY;
    }

    public static boolean isCharacterOrBinaryType(int type)
    {
        return isCharacterType(type) || isBinaryType(type);
    }

    public static boolean isIntegerType(int type)
    {
        return type == Types.TINYINT || type == Types.SMALLINT || type == Types.INTEGER || type == Types.BIGINT;
    }

    public static boolean isExactNumericType(int type)
    {
        return type == Types.NUMERIC || type == Types.DECIMAL;
    }

    public static boolean isDateTimeType(int type)
    {
        return type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP || type == Types.TIME_WITH_TIMEZONE
            || type == Types.TIMESTAMP_WITH_TIMEZONE;
    }

    /** Whether the type is a number: an integer, exact or approximate numeric type. */
    public static boolean isNumberType(int type)
    {
        return isIntegerType(type) || isExactNumericType(type) || isApproximateNumericType(type);
    }

    public static boolean isApproximateNumericType(int type)
    {
        return type == Types.REAL || type == Types.FLOAT || type == Types.DOUBLE;
    }

    /** The name of a java.sql.Types constant, e.g. "VARCHAR". */
    public static String getTypeName(int type)
    {
        for (Field f : Types.class.getFields())
        {
            try
            {
                if (f.getInt(null) == type)
                {
                    return f.getName();
                }
            }
            catch (IllegalAccessException e)
            {
                // public constants only
            }
        }
        return "OTHER";
    }

    /** The type name of a java.sql.Types code, as the type info rows list it (e.g. "VARCHAR"). */
    public static String sqlTypeToString(short type)
    {
        return getTypeName(type);
    }

    /** In ODBC 2 mode the date/time types take their ODBC 2 codes (9, 10, 11); else unchanged. */
    public static int NormalizeDateTimeTypeForODBC2(int type, boolean isODBC2)
    {
        if (!isODBC2)
        {
            return type;
        }
        switch (type)
        {
            case Types.DATE: return 9;
            case Types.TIME: return 10;
            case Types.TIMESTAMP: return 11;
            default: return type;
        }
    }

    /**
     * The java.sql.Types code of an ODBC type string such as "SQL_WVARCHAR" or "SQL_TYPE_DATE"
     * (wide character types are the N types); null for any other string.
     */
    public static Integer getTypeForSqlTypeString(String sqlType)
    {
        if (null == sqlType || !sqlType.startsWith("SQL_"))
        {
            return null;
        }
        String name = sqlType.substring(4).replaceFirst("^TYPE_", "").replaceFirst("^W(LONG)?", "$1N");
        try
        {
            return Types.class.getField(name).getInt(null);
        }
        catch (NoSuchFieldException | IllegalAccessException e)
        {
            return null;
        }
    }

    /** The column size JDBC reports: characters or bytes, digits, or the length of a date/time text. */
    public static long getColumnSize(TypeMetadata type, long columnLength)
    {
        switch (type.getType())
        {
            case Types.BIT: case Types.BOOLEAN: return 1;
            case Types.TINYINT: return 3;
            case Types.SMALLINT: return 5;
            case Types.INTEGER: return 10;
            case Types.BIGINT: return type.isSigned() ? 19 : 20;
            case Types.REAL: return 7;
            case Types.FLOAT: case Types.DOUBLE: return 15;
            case Types.DATE: return 10;
            case Types.TIME: return 8 + (type.getPrecision() > 0 ? type.getPrecision() + 1 : 0);
            case Types.TIMESTAMP: return 19 + (type.getPrecision() > 0 ? type.getPrecision() + 1 : 0);
            case Types.NUMERIC: case Types.DECIMAL: return type.getPrecision();
            default: return columnLength;
        }
    }

    /** The display size: the column size, plus sign and point for numbers. */
    public static long getDisplaySize(TypeMetadata type, long columnLength)
    {
        switch (type.getType())
        {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
                return getColumnSize(type, columnLength) + (type.isSigned() ? 1 : 0);
            case Types.REAL: return 14;
            case Types.FLOAT: case Types.DOUBLE: return 24;
            case Types.NUMERIC: case Types.DECIMAL: return type.getPrecision() + 2;
            default: return getColumnSize(type, columnLength);
        }
    }

    /** The size in bytes of a value of a fixed-size type; 0 for types whose size varies. */
    public static int getSizeInBytes(short type)
    {
        switch (type)
        {
            case Types.BIT: case Types.BOOLEAN: case Types.TINYINT: return 1;
            case Types.SMALLINT: return 2;
            case Types.INTEGER: case Types.REAL: return 4;
            case Types.BIGINT: case Types.FLOAT: case Types.DOUBLE: return 8;
            case Types.DATE: case Types.TIME: return 6;
            case Types.TIMESTAMP: return 16;
            case Types.NUMERIC: case Types.DECIMAL: return 19;
            default: return 0;
        }
    }

    /** The same for a type code given as an int. */
    public static long getSizeInBytes(int type)
    {
        return getSizeInBytes((short) type);
    }

    /** SQL_DATA_TYPE of a concise type: the date/time types share one verbose type (9), the others are their own. */
    public static short getVerboseTypeFromConciseType(int type)
    {
        return (short) (0 == getIntervalCodeFromConciseType(type) ? type : 9);
    }

    /** SQL_DATETIME_SUB of a concise type: 1 date, 2 time, 3 timestamp, 0 for the other types. */
    public static short getIntervalCodeFromConciseType(int type)
    {
        switch (type)
        {
            case Types.DATE: return 1;
            case Types.TIME: return 2;
            case Types.TIMESTAMP: return 3;
            default: return 0;
        }
    }
}
