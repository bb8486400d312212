/*
 * Translates between Hive type ids or names and JDBC java.sql.Types codes, and builds column
 * metadata for a given JDBC type. Three static lookup tables are filled once in the static
 * initializer and shared by all callers, and addHiveType can change one of them later.
 * createColumn takes its default Hive type name from the JDBC type name through the SQL-name
 * table. It then refines length, precision, scale and name by parsing the server's type text, such
 * as "DECIMAL(10,2)". Server-version checks from the settings decide which of these forms are
 * parsed.
 */
package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.dsi.core.impl.DSIDriverSingleton;
import com.ralrerix.impala.dsi.dataengine.utilities.Nullable;
import com.ralrerix.impala.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.impala.dsi.exceptions.NumericOverflowException;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.dataengine.metadata.HiveCommonColumnMetadata;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TTypeId;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.EnumMap;
import java.util.HashMap;

/**
 * Class defines mapping of Hive Types to Sql types
 */
public class DataTypeUtilities
{
    private static HashMap<String, String> s_sqlNameToHiveName;

    private static EnumMap<TTypeId, Short> s_hiveTypeToSqlType;

    private static HashMap<String, Short> s_HiveNameToSqltype;

    private static String SQL_TYPE_PREFIX = "SQL_";

    static
    {
        // All three tables are built when the class loads, before any static method can run, so
        // later lookups always find the maps in place.
        initializeSqlNameToHiveNameMap();

        initializeHiveTypeToSqlTypeMap();

        initializeHiveNameToSqlNameMap();
    }

    /**
     * Adds or replaces the JDBC type for a Thrift type id in the shared table, which changes what
     * mapHiveTypeToSqlType returns for every later caller.
     */
    public static void addHiveType(TTypeId type, short dataType)
    {
        s_hiveTypeToSqlType.put(type, dataType);
    }

    public static HiveCommonColumnMetadata createColumn(String catalogName, String schemaName, String tableName,
            String columnName, String remarks, short dataType, String typeName, int sqlStateColumnSize,
            HiveJDBCSettings hiveSettings) throws ErrorException
    {
        // The metadata starts from the defaults for dataType. Its type name is prefixed with
        // "SQL_" to find the default Hive name: a name of INTEGER becomes SQL_INTEGER and maps to
        // INT. The cases below may override that name.
        TypeMetadata metadata = TypeMetadata.createTypeMetadata(dataType);
        HiveCommonColumnMetadata column = new HiveCommonColumnMetadata(metadata);
        String hiveTypeName = DataTypeUtilities.mapSqlTypeNameToHiveTypeName(metadata.getTypeName());

        switch (dataType)
        {
            case Types.BIGINT:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.DOUBLE:
            case Types.REAL:

                // Signed Types:
                try
                {
                    // Numeric types are marked signed before the size is computed. The length
                    // comes from the metadata's precision through TypeUtilities, and an overflow
                    // there is rethrown as a metadata-initialization ErrorException with the
                    // original kept as its cause.
                    metadata.setSigned(true);
                    column.setColumnLength((int) TypeUtilities.getColumnSize(
                            metadata, metadata.getPrecision()));
                }
                catch (NumericOverflowException e)
                {
                    ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                            HiveJDBCMessageKey.HIVE_METADATA_INITIALIZATION_ERR.name(), e.getMessage());
                    errorException.initCause(e);
                    throw errorException;
                }

                break;
            case Types.BINARY:
            case Types.BOOLEAN:
            case Types.DATE:
                try
                {
                    // These types only get a length computed from their default precision.
                    column.setColumnLength((int) TypeUtilities.getColumnSize(
                            metadata, metadata.getPrecision()));
                }
                catch (NumericOverflowException e)
                {
                    ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                            HiveJDBCMessageKey.HIVE_METADATA_INITIALIZATION_ERR.name(), e.getMessage());
                    errorException.initCause(e);
                    throw errorException;
                }
                break;

            case Types.CHAR:
                try
                {
                    // When the type text has a length and the server supports it, "CHAR(10)" gives
                    // Hive name "CHAR" and length 10. Otherwise the column is reported as STRING
                    // with the configured string column size.
                    if(typeName.contains("CHAR") && typeName.contains("(")
                            && hiveSettings.m_platformVersionUtils.supportsCharLength(hiveSettings.m_serverVersion))
                    {
                        hiveTypeName = typeName.substring(0, typeName.indexOf('(')).trim();
                        column.setColumnLength(Integer.parseInt(
                                typeName.substring(typeName.indexOf('(')+1, typeName.indexOf(')'))));
                    }
                    else
                    {
                        hiveTypeName = "STRING";
                        column.setColumnLength(hiveSettings.m_stringColumnSize);
                    }
                }
                catch (NumericOverflowException e)
                {
                    ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                            HiveJDBCMessageKey.HIVE_METADATA_INITIALIZATION_ERR.name(), e.getMessage());
                    errorException.initCause(e);
                    throw errorException;
                }
                break;
            case Types.DECIMAL:
                // The configured scale is applied first, so it stays in effect when the type text
                // carries no precision and scale.
                metadata.setScale(hiveSettings.m_decimalColumnScale);
                try
                {
                    // On a supporting server, "DECIMAL(10,2)" gives name "DECIMAL". The column
                    // length and the precision are both 10, the text between '(' and ','. The
                    // scale is 2, the text between ',' and ')', and it replaces the configured
                    // scale.
                    if(typeName.contains("DECIMAL") && typeName.contains("(")
                            && hiveSettings.m_platformVersionUtils.supportsDecimalPrecisionAndScale(hiveSettings.m_serverVersion))
                    {
                        hiveTypeName = typeName.substring(0, typeName.indexOf('(')).trim();
                        column.setColumnLength(Integer.parseInt(typeName.substring(typeName.indexOf('(')+1, typeName.indexOf(',')).trim()));
                        short precision = Short.parseShort(typeName.substring(typeName.indexOf('(')+1, typeName.indexOf(',')).trim());
                        short scale = Short.parseShort(typeName.substring(typeName.indexOf(',')+1, typeName.indexOf(')')).trim());
                        metadata.setPrecision(precision);
                        metadata.setScale(scale);
                    }
                    else
                    {
                        // Without parsed precision and scale, the length is computed from the
                        // metadata's default precision.
                        column.setColumnLength((int) TypeUtilities.getColumnSize(
                                metadata, metadata.getPrecision()));
                    }
                }
                catch (NumericOverflowException e)
                {
                    ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                            HiveJDBCMessageKey.HIVE_METADATA_INITIALIZATION_ERR.name(), e.getMessage());
                    errorException.initCause(e);
                    throw errorException;
                }
                break;

            case Types.TIMESTAMP:
                try
                {
                    // Precision and scale are both fixed at 9 before the size is computed, so the
                    // reported length is the one TypeUtilities gives for that precision.
                    metadata.setPrecision((short) 9);
                    metadata.setScale((short) 9);
                    column.setColumnLength((int) TypeUtilities.getColumnSize(
                            metadata, metadata.getPrecision()));
                }
                catch (NumericOverflowException e)
                {
                    ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                            HiveJDBCMessageKey.HIVE_METADATA_INITIALIZATION_ERR.name(), e.getMessage());
                    errorException.initCause(e);
                    throw errorException;
                }
                break;

            case Types.VARCHAR:
                try
                {
                    // Because && binds tighter than ||, this branch runs when the server supports
                    // neither nested nor union types, or when the type text does not start with a
                    // nested-type keyword. Only a nested name on a server that supports one of
                    // them reaches the else branch, which keeps the whole name, such as
                    // "ARRAY<INT>".
                    if(!hiveSettings.m_platformVersionUtils.supportsNestedDataTypes(hiveSettings.m_serverVersion)
                            && !hiveSettings.m_platformVersionUtils.supportsUnionDataTypes(hiveSettings.m_serverVersion)
                            || !isDataTypeNested(typeName))
                    {
                        // A declared length such as "VARCHAR(255)" gives name "VARCHAR" and length
                        // 255 when the server supports VARCHAR lengths or sqlStateColumnSize is 1.
                        // Otherwise the name from the SQL-name table stays and the configured
                        // string size is used.
                        if(typeName.contains("VARCHAR") && typeName.contains("(")
                                && (hiveSettings.m_platformVersionUtils.supportsVarcharLength(hiveSettings.m_serverVersion)
                                || sqlStateColumnSize == 1))
                        {
                            hiveTypeName = typeName.substring(0, typeName.indexOf('(')).trim();
                            column.setColumnLength(Integer.parseInt(typeName.substring(typeName.indexOf('(')+1, typeName.indexOf(')'))));
                        }
                        else
                        {
                            column.setColumnLength(hiveSettings.m_stringColumnSize);
                        }
                    }
                    else
                    {
                        // Nested types keep their full type name
                        hiveTypeName = typeName;
                        column.setColumnLength(hiveSettings.m_stringColumnSize);
                    }
                }
                catch (NumericOverflowException e)
                {
                    ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                            HiveJDBCMessageKey.HIVE_METADATA_INITIALIZATION_ERR.name(), e.getMessage());
                    errorException.initCause(e);
                    throw errorException;
                }
                break;
            // Other JDBC types keep the looked-up Hive name and get no explicit length.
            default:
                break;
        }

        // These steps apply to every type. The Hive name chosen above becomes the metadata type
        // name, the label copies the column name, and every column is reported nullable.
        metadata.setTypeName(hiveTypeName);
        column.setCatalogName(catalogName);
        column.setSchemaName(schemaName);
        column.setTableName(tableName);
        column.setName(columnName);
        column.setLabel(columnName);
        column.setNullable(Nullable.NULLABLE);
        column.setComment(remarks);

        return column;
    }

    public static short mapHiveTypeToSqlType(TTypeId hiveType)
    {

        // Any id without an entry falls back to VARCHAR, so unknown server types are read as
        // strings.
        Short sqlType = s_hiveTypeToSqlType.get(hiveType);
        if (null != sqlType)
        {
            return sqlType;
        }
        else
        {
            return Types.VARCHAR;
        }
    }

    public static String mapSqlTypeNameToHiveTypeName(String sqlTypeName)
    {
        // Only the argument is trimmed before "SQL_" is prepended: "INTEGER" looks up
        // "SQL_INTEGER" and gives "INT". Names not in the table give null.
        return s_sqlNameToHiveName.get(SQL_TYPE_PREFIX + sqlTypeName.trim());
    }

    public static short mapHiveTypeNameToSqltype(String hiveTypeName, int sqlStateColumnSize, HiveJDBCSettings hiveSettings) throws ErrorException
    {
        // On servers with nested types, a name such as "array<int>" is cut at the first '<' and
        // uppercased to "ARRAY", which maps to VARCHAR. Names without '<' fall through to the
        // checks below.
        if(hiveSettings.m_platformVersionUtils.supportsNestedDataTypes(hiveSettings.m_serverVersion))
        {
            int parenthesesIndex = hiveTypeName.indexOf("<");
            String mainHiveTypeName = null;
            if (-1 != parenthesesIndex)
            {
                mainHiveTypeName = hiveTypeName.substring(0, parenthesesIndex);
            }

            if (mainHiveTypeName != null)
            {
                return s_HiveNameToSqltype.get(mainHiveTypeName.toUpperCase()).shortValue();
            }
        }
        // The substring tests are case-sensitive, and their order matters. DECIMAL is checked
        // first, and VARCHAR comes before CHAR because "VARCHAR(10)" also contains "CHAR" and
        // would otherwise map to CHAR. A sqlStateColumnSize of 1 allows VARCHAR even when the
        // server version check fails.
        if(hiveSettings.m_platformVersionUtils.supportsTypeDecimal(hiveSettings.m_serverVersion) && hiveTypeName.contains("DECIMAL"))
        {
            return s_HiveNameToSqltype.get("DECIMAL").shortValue();
        }
        else if((hiveSettings.m_platformVersionUtils.supportsTypeVarchar(hiveSettings.m_serverVersion) || sqlStateColumnSize == 1) && hiveTypeName.contains("VARCHAR"))
        {
            return s_HiveNameToSqltype.get("VARCHAR").shortValue();
        }
        else if (hiveSettings.m_platformVersionUtils.supportsTypeChar(hiveSettings.m_serverVersion) && hiveTypeName.contains("CHAR"))
        {
            return s_HiveNameToSqltype.get("CHAR").shortValue();
        }
        else if(null != s_HiveNameToSqltype.get(hiveTypeName.trim()))
        {
            return s_HiveNameToSqltype.get(hiveTypeName.trim()).shortValue();
        }

        // A name that matches nothing raises a metadata-initialization error, with its message
        // loaded from the driver's message source in the driver's locale.
        ErrorException errorException = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                HiveJDBCMessageKey.HIVE_METADATA_INITIALIZATION_ERR.name(),
                "Unable to map Hive name to SQL type: " + hiveTypeName);
        errorException.loadMessage(DSIDriverSingleton.getInstance().getMessageSource(),
                DSIDriverSingleton.getInstance().getLocale());
        throw errorException;
    }

    private static void initializeHiveTypeToSqlTypeMap()
    {
        // Keyed by Thrift type id. FLOAT maps to REAL, and STRING and user-defined types both map
        // to VARCHAR.
        s_hiveTypeToSqlType = new EnumMap<TTypeId, Short>(TTypeId.class);
        s_hiveTypeToSqlType.put(TTypeId.BOOLEAN_TYPE, (short) Types.BOOLEAN);
        s_hiveTypeToSqlType.put(TTypeId.TINYINT_TYPE, (short) Types.TINYINT);
        s_hiveTypeToSqlType.put(TTypeId.SMALLINT_TYPE, (short) Types.SMALLINT);
        s_hiveTypeToSqlType.put(TTypeId.INT_TYPE, (short) Types.INTEGER);
        s_hiveTypeToSqlType.put(TTypeId.BIGINT_TYPE, (short) Types.BIGINT);
        s_hiveTypeToSqlType.put(TTypeId.BINARY_TYPE, (short) Types.BINARY);
        s_hiveTypeToSqlType.put(TTypeId.DOUBLE_TYPE, (short) Types.DOUBLE);
        s_hiveTypeToSqlType.put(TTypeId.FLOAT_TYPE, (short) Types.REAL);
        s_hiveTypeToSqlType.put(TTypeId.TIMESTAMP_TYPE, (short) Types.TIMESTAMP);
        s_hiveTypeToSqlType.put(TTypeId.STRING_TYPE, (short) Types.VARCHAR);
        s_hiveTypeToSqlType.put(TTypeId.DECIMAL_TYPE, (short) Types.DECIMAL);
        s_hiveTypeToSqlType.put(TTypeId.USER_DEFINED_TYPE, (short) Types.VARCHAR);
    }

    private static void initializeSqlNameToHiveNameMap()
    {
        // Keys carry the "SQL_" prefix that mapSqlTypeNameToHiveTypeName adds. Both SQL_FLOAT and
        // SQL_REAL map to FLOAT, and SQL_VARCHAR maps to STRING.
        s_sqlNameToHiveName = new HashMap<String, String>();

        s_sqlNameToHiveName.put("SQL_BOOLEAN", "BOOLEAN");
        s_sqlNameToHiveName.put("SQL_BINARY", "BINARY");

        s_sqlNameToHiveName.put("SQL_VARBINARY", "VARBINARY");
        s_sqlNameToHiveName.put("SQL_TINYINT", "TINYINT");
        s_sqlNameToHiveName.put("SQL_SMALLINT", "SMALLINT");
        s_sqlNameToHiveName.put("SQL_INTEGER", "INT");
        s_sqlNameToHiveName.put("SQL_BIGINT", "BIGINT");
        s_sqlNameToHiveName.put("SQL_DOUBLE", "DOUBLE");
        s_sqlNameToHiveName.put("SQL_FLOAT", "FLOAT");
        s_sqlNameToHiveName.put("SQL_REAL", "FLOAT");
        s_sqlNameToHiveName.put("SQL_TYPE_TIMESTAMP", "TIMESTAMP");
        s_sqlNameToHiveName.put("SQL_VARCHAR", "STRING");
        s_sqlNameToHiveName.put("SQL_DECIMAL", "DECIMAL");
        s_sqlNameToHiveName.put("SQL_TYPE_DATE", "DATE");
        s_sqlNameToHiveName.put("SQL_CHAR", "CHAR");
    }

    private static void initializeHiveNameToSqlNameMap()
    {
        // Keys are uppercase Hive names. The complex types MAP, ARRAY, STRUCT and UNIONTYPE all
        // map to VARCHAR, as do STRING and VARCHAR.
        s_HiveNameToSqltype = new HashMap<String, Short>();

        s_HiveNameToSqltype.put("BOOLEAN", (short) Types.BOOLEAN);
        s_HiveNameToSqltype.put("BINARY", (short) Types.BINARY);
        s_HiveNameToSqltype.put("TINYINT", (short) Types.TINYINT);
        s_HiveNameToSqltype.put("SMALLINT", (short) Types.SMALLINT);
        s_HiveNameToSqltype.put("INT", (short) Types.INTEGER);
        s_HiveNameToSqltype.put("BIGINT", (short) Types.BIGINT);
        s_HiveNameToSqltype.put("DOUBLE", (short) Types.DOUBLE);
        s_HiveNameToSqltype.put("FLOAT", (short) Types.REAL);
        s_HiveNameToSqltype.put("TIMESTAMP", (short) Types.TIMESTAMP);
        s_HiveNameToSqltype.put("STRING", (short) Types.VARCHAR);
        s_HiveNameToSqltype.put("DECIMAL", (short) Types.DECIMAL);
        s_HiveNameToSqltype.put("DATE", (short) Types.DATE);
        s_HiveNameToSqltype.put("CHAR", (short) Types.CHAR);
        s_HiveNameToSqltype.put("VARCHAR", (short) Types.VARCHAR);
        s_HiveNameToSqltype.put("MAP", (short) Types.VARCHAR);
        s_HiveNameToSqltype.put("ARRAY", (short) Types.VARCHAR);
        s_HiveNameToSqltype.put("STRUCT", (short) Types.VARCHAR);
        s_HiveNameToSqltype.put("UNIONTYPE", (short) Types.VARCHAR);
    }

    private static boolean isDataTypeNested(String typeName){
        // Prefixes are compared after uppercasing, so "array<int>" counts as nested. Any name
        // starting with "UNION" matches, which already covers "UNIONTYPE".
        return typeName.toUpperCase().startsWith("ARRAY") ||
               typeName.toUpperCase().startsWith("STRUCT") ||
               typeName.toUpperCase().startsWith("MAP") ||
               typeName.toUpperCase().startsWith("UNIONTYPE") ||
               typeName.toUpperCase().startsWith("UNION");
    }
}
