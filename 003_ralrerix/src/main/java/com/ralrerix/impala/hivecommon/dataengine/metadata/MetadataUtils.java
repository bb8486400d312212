/*
 * Fetches column metadata from a Hive client for catalog calls, derives buffer sizes and numeric
 * radixes from type metadata, and converts between escaped and plain wildcard patterns. GetColumns
 * is the main path. When pushdown of catalog filters is enabled, it first tries one server-side
 * lookup with the raw restriction patterns. Otherwise it reads the schema and table names through
 * GetRestriction and UnescapeWildCards, walks schemas and tables, and applies the supplied schema
 * and table filters on the client. A failed first lookup becomes a warning, except for
 * communication link failures found by checkForCommunicationLinkFailure, which are rethrown.
 */
package com.ralrerix.impala.hivecommon.dataengine.metadata;

import com.ralrerix.impala.dsi.dataengine.filters.IFilter;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.impala.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.impala.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.core.CoreUtils;
import com.ralrerix.impala.hivecommon.dataengine.filters.HiveJDBCFilter;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCExceptionUtils;
import com.ralrerix.impala.support.WarningCode;
import com.ralrerix.impala.support.exceptions.DiagState;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MetadataUtils
{
    static public int CATALOG_PATTERN_IDX = 0;
    static public int SCHEMA_PATTERN_IDX = 1;
    static public int TABLE_PATTERN_IDX = 2;
    static public int COLUMN_PATTERN_IDX = 3;
    
    /**
     * The two wildcards that UnescapeWildCards strips a preceding backslash from, with that
     * backslash as the escape; they fit the wildCardChars and escapeChar arguments of
     * EscapeWildCard.
     */
    public final static char[] CATALOG_FUNC_WILDCARD_CHARS = { '_', '%' };
    public final static char CATALOG_FUNC_ESCAPE_CHAR = '\\';


    /**
     * Tests whether or not a given exception is a communication link failure or not
     * 
     * @param e
     * @return
     */
    public static boolean checkForCommunicationLinkFailure(Exception e)
    {
        // True only for an ErrorException whose diagnostic state marks a communication link
        // failure; any other exception type, or null, gives false.
        if(e instanceof ErrorException && ((ErrorException)e).getDiagState() == DiagState.DIAG_COMM_LINK_FAILURE)
        {
            return true;
        }
    
        return false;
    }

    /**
     * This function escape the Wildcard that is generally used for pattern matching, it accepts a
     * source string, an array of wildcard characters, and an escape character, and returns the
     * escaped string.
     * 
     * @param srcStr
     * @param wildCardChars
     * @param escapeChar
     * @return
     */
    public static String EscapeWildCard(String srcStr, char[] wildCardChars, char escapeChar)
    {
        // If string or wildcard array is null or empty, then no need to do anything
        if ( (null == srcStr || 0 == srcStr.length()) || (null == wildCardChars || 0 == wildCardChars.length))
        {
            return srcStr;
        }

        int strSize = srcStr.length();
        // isEscapted records that the previous character was an escape character not yet consumed,
        // so the next character is copied as is and an already escaped wildcard is not escaped
        // twice. Example with wildcards _ and % and escape \: the input a_b\_c gives a\_b\_c,
        // because the first underscore gains an escape and the second keeps its single one.
        boolean isEscapted = false;
        String escapedStr = "";
        for (int i = 0; strSize > i; i++)
        {
            char currentChar = srcStr.charAt(i);
            if (!isEscapted)
            {
                if (currentChar == escapeChar)
                {
                    // The escape character itself is copied unchanged below; only the character
                    // after it is exempted, and a trailing escape character is left alone.
                    isEscapted = true;
                }
                else
                {
                    isEscapted = false;

                    // Check if the current char is included in wildcard array
                    for (char ch : wildCardChars)
                    {
                        if (currentChar == ch)
                        {
                            // It's a wildcard char, so add another escape character
                            escapedStr += escapeChar;
                            break;
                        }
                    }
                }
            }
            else
            {
                // The escaped character is consumed and copied literally, even when it is another
                // escape character, so a doubled escape stays two characters and does not affect
                // the character after it.
                isEscapted = false;
            }

            escapedStr += currentChar;
        }

        return escapedStr;
    }

    public static List<HiveCommonColumnMetadata> GetColumns(String catalog, Map<MetadataSourceColumnTag, String> restrictions, ArrayList<String> tableTypes, ArrayList<IFilter> filters,
            IHiveClient<?> hiveClient, HiveJDBCSettings settings) throws ErrorException
    {
        // Only the platform catalog has columns; any other catalog name yields an empty list
        // without contacting the server.
        if(!catalog.equals(settings.m_platformCatalog))
        {
            return new ArrayList<HiveCommonColumnMetadata>();
        }

        ArrayList<HiveCommonColumnMetadata> results = null;
        if(settings.m_pushdownCatalogFunctionFilters)
        {
            try
            {
                // A null return or an exception here falls through to the slower paths below.
                results = hiveClient.getColumns(restrictions, tableTypes);
            }
            catch(Exception e)
            {
                // A lost connection is rethrown to the caller; any other failure becomes a general
                // warning on the client's warning listener plus a log entry, and the fallback
                // paths run.
                if(MetadataUtils.checkForCommunicationLinkFailure(e))
                {
                    throw (ErrorException)e;
                }

                CoreUtils.postWarning(e, hiveClient.getWarningListener(), WarningCode.GENERAL_WARNING, 101, e.getLocalizedMessage());
                HiveJDBCExceptionUtils.logException(e, hiveClient.getLogger());

            }
        }
        
        // Return the results if they were just returned by the client.
        if(null != results)
        {
            return results;
        }

        results = new ArrayList<HiveCommonColumnMetadata>();

        // Escaped string is prepared for pattern matching, it needs to be unescaped if it is used for
        // retrieveing the schemas or tables directly.
        String schemaName = UnescapeWildCards(MetadataUtils.GetRestriction(restrictions, MetadataSourceColumnTag.SCHEMA_NAME));
        String tableName = UnescapeWildCards(MetadataUtils.GetRestriction(restrictions, MetadataSourceColumnTag.TABLE_NAME));
        
        // After unescaping, a remaining backslash means an escape other than \_ or \%, as in a\b.
        // Such a name is treated as matching nothing, and an empty list is returned.
        if((null != schemaName && schemaName.contains("\\")) || ((null != tableName && tableName.contains("\\"))))
        {
            return results;
        }
        
        // Now all things are good, so let's get columns.
        if(settings.m_pushdownCatalogFunctionFilters)
        {
            // Second pushdown attempt: list matching tables with the restriction patterns, then
            // fetch columns table by table. A null table list falls through to the client-side
            // filtering below.
            ArrayList<HiveCommonTablesMetadataSourceRow> tables = hiveClient.getTables(restrictions, tableTypes);
            
            if(null != tables)
            {
                for(HiveCommonTablesMetadataSourceRow tmpRow : tables)
                {
                    results.addAll(hiveClient.getColumns(tmpRow.getSchemaName(), tmpRow.getTableName()));
                }
                
                return results;
            }
        }

        // The restriction patterns cannot be used directly, so the schema and table patterns in `filters`
        // are converted to filters and applied to the items returned by the server.
        // If a schema (or table) name is given and pushdown is enabled, it is used directly without filtering.

        HiveJDBCFilter schemaFilter = null;
        HiveJDBCFilter tableFilter = null;

        // If several filters share a tag, the last one wins; filters on other tags are ignored
        // here.
        for(IFilter filter : filters)
        {
            switch(filter.getColumnTag())
            {
                case SCHEMA_NAME:
                    schemaFilter = new HiveJDBCFilter(filter);
                    break;
                case TABLE_NAME:
                    tableFilter = new HiveJDBCFilter((filter));
                    break;
            }
        }
        
        // With pushdown, a named schema is used as is and schemaFilter is not consulted. With no
        // table name, every table of that schema is checked against tableFilter; with a table
        // name, its columns come from a single call.
        if(settings.m_pushdownCatalogFunctionFilters && (null != schemaName))
        {
            if(tableName == null)
            {
                List<HiveCommonTablesMetadataSourceRow> tmpResults = hiveClient.getTables(schemaName);
                for(HiveCommonTablesMetadataSourceRow tmpRow : tmpResults)
                {
                    if(null != tableFilter && !tableFilter.filter(tmpRow.getTableName()))
                    {
                        continue;
                    }

                    results.addAll(hiveClient.getColumns(schemaName, tmpRow.getTableName()));
                }
            }
            else
            {
                results = hiveClient.getColumns(schemaName, tableName);
            }
        }
        else
        {
            // Otherwise the candidate schemas are the named one or every schema the server lists,
            // narrowed by schemaFilter when one was supplied.
            ArrayList<String> schemas = new ArrayList<>();

            if(null != schemaName)
            {
                schemas.add(schemaName);
            }
            else
            {
                schemas.addAll(hiveClient.getSchemas());
            }
            
            ArrayList<String> matchingSchemas = new ArrayList<>();
            
            if(null != schemaFilter)
            {
                for(String schema : schemas)
                {
                    if(schemaFilter.filter(schema))
                    {
                        matchingSchemas.add(schema);
                    }
                }
            }
            else
            {
                matchingSchemas.addAll(schemas);
            }

            for(String schema : matchingSchemas)
            {
                // A table name is looked up directly in each matching schema only with pushdown;
                // without pushdown, every table is listed and checked against tableFilter.
                if(settings.m_pushdownCatalogFunctionFilters && null != tableName)
                {
                    results.addAll(hiveClient.getColumns(schema, tableName));
                }
                else
                {
                    ArrayList<HiveCommonTablesMetadataSourceRow> tmpResults = hiveClient.getTables(schema);
    
                    for(HiveCommonTablesMetadataSourceRow tmpRow : tmpResults)
                    {
                        if(null != tableFilter && !tableFilter.filter(tmpRow.getTableName()))
                        {
                            continue;
                        }
    
                        results.addAll(hiveClient.getColumns(schema, tmpRow.getTableName()));
                    }
                }
            }
        }

        return results;
    }

    /**
     * Returns the trimmed value for the tag. A map without that tag gives null, while a null map
     * gives an empty string, so callers that test for null treat the two cases differently.
     */
    public static String GetRestriction(Map<MetadataSourceColumnTag, String> restrictions, MetadataSourceColumnTag column)
    {
        String val = "";
        if (restrictions != null)
        {
            val = restrictions.get(column);
        }
        if (val != null)
        {
            val = val.trim();
        }
        return val;
    }

    /**
     * Picks a buffer size from the text of the type name. Complex types are checked first because
     * their names can contain STRING or DECIMAL( inside, as in ARRAY<STRING>; they use the
     * client's string column size.
     */
    public static int getBufferSize(HiveCommonColumnMetadata columnMetadata, IHiveClient<?> hiveClient)
    {
        TypeMetadata typeMetadata = columnMetadata.getTypeMetadata();
        if (typeMetadata.getTypeName().contains("ARRAY<")
                || typeMetadata.getTypeName().contains("STRUCT<")
                || typeMetadata.getTypeName().contains("MAP<")
                || typeMetadata.getTypeName().contains("UNIONTYPE<"))
        {
            return hiveClient.getStringColumnSize();
        }
        else if (typeMetadata.getTypeName().contains("CHAR") && typeMetadata.getType() == Types.CHAR)
        {
            // The Types.CHAR test keeps VARCHAR names, which also contain CHAR, out of this
            // branch. A declared length wins, so CHAR(10) parses to 10; a bare CHAR falls back to
            // the column length, cast to int.
            if (typeMetadata.getTypeName().contains("("))
            {
                String typeName = typeMetadata.getTypeName();
                String lengthString = typeName.substring(typeName.indexOf('(') + 1, typeName.indexOf(')'));
                return Integer.parseInt(lengthString.trim());
            }

            return (int) columnMetadata.getColumnLength();
        }
        else if (typeMetadata.getTypeName().contains("VARCHAR") && typeMetadata.getType() == Types.VARCHAR)
        {                
            // Same rule as for CHAR: VARCHAR(255) gives 255, and a bare VARCHAR uses the column
            // length.
            if(typeMetadata.getTypeName().contains("("))
            {
                String typeName = typeMetadata.getTypeName();
                String lengthString = typeName.substring(typeName.indexOf('(') + 1, typeName.indexOf(')'));
                return Integer.parseInt(lengthString.trim());
            }

            return (int)columnMetadata.getColumnLength();
        }
        else if (typeMetadata.getTypeName().contains("DECIMAL("))
        {
            // The precision is the text between the opening parenthesis and the first comma:
            // DECIMAL(18, 4) gives 18 after trimming.
            String typeName = typeMetadata.getTypeName();
            String precisionString = typeName.substring(typeName.indexOf('(') + 1, typeName.indexOf(','));
            return Integer.parseInt(precisionString.trim());
        }
        else if (typeMetadata.getTypeName().contains("STRING"))
        {
            return hiveClient.getStringColumnSize();
        }
        else
        {
            // Every remaining type uses the fixed byte size for its SQL type code.
            return TypeUtilities.getSizeInBytes(typeMetadata.getType());
        }

    }

    /**
     * Numeric types report decimal radix 10; every other type reports 0.
     */
    public static short getNumPrecRadix(TypeMetadata columnMetadata)
    {
        if (TypeUtilities.isNumberType(columnMetadata.getType()))
        {
            return 10;
        }
        else
        {
            return 0;
        }
    }
    
    public static String UnescapeWildCards(String srcStr)
    {
        if((null != srcStr))
        {
            // The patterns match a backslash followed by _ or %, so my\_db becomes my_db and 50\%
            // becomes 50%. Other backslashes are kept, and null is returned unchanged.
            srcStr = srcStr.replaceAll("\\\\_", "_").replaceAll(("\\\\%"), "%");
        }
        
        return srcStr;
    }
}
