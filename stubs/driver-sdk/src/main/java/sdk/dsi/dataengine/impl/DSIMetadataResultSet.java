// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.dsi.dataengine.impl;

import static sdk.dsi.dataengine.utilities.MetadataSourceColumnTag.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sdk.dsi.dataengine.filters.IFilter;
import sdk.dsi.dataengine.filters.StringFilter;
import sdk.dsi.dataengine.interfaces.IColumn;
import sdk.dsi.dataengine.interfaces.IMetadataSource;
import sdk.dsi.dataengine.utilities.ColumnMetadata;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;
import sdk.dsi.dataengine.utilities.MetadataSourceID;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): a metadata source's rows as a result set with the JDBC columns of the
 * metadata call; rows whose values don't match the restrictions (JDBC search patterns, TABLE_TYPE a
 * comma list) are passed over.
 */
public class DSIMetadataResultSet extends DSISimpleResultSet
{
    private static final Object[] TABLES = {"TABLE_CAT", CATALOG_NAME, "TABLE_SCHEM", SCHEMA_NAME, "TABLE_NAME", TABLE_NAME,
        "TABLE_TYPE", TABLE_TYPE, "REMARKS", REMARKS};
    private static final Object[] COLUMNS = {"TABLE_CAT", CATALOG_NAME, "TABLE_SCHEM", SCHEMA_NAME, "TABLE_NAME", TABLE_NAME,
        "COLUMN_NAME", COLUMN_NAME, "DATA_TYPE", DATA_TYPE, "TYPE_NAME", DATA_TYPE_NAME, "COLUMN_SIZE", COLUMN_SIZE,
        "BUFFER_LENGTH", BUFFER_LENGTH, "DECIMAL_DIGITS", DECIMAL_DIGITS, "NUM_PREC_RADIX", NUM_PREC_RADIX, "NULLABLE", NULLABLE,
        "REMARKS", REMARKS, "COLUMN_DEF", COLUMN_DEF, "SQL_DATA_TYPE", SQL_DATA_TYPE, "SQL_DATETIME_SUB", SQL_DATETIME_SUB,
        "CHAR_OCTET_LENGTH", CHAR_OCTET_LENGTH, "ORDINAL_POSITION", ORDINAL_POSITION, "IS_NULLABLE", IS_NULLABLE,
        "SCOPE_CATALOG", null, "SCOPE_SCHEMA", null, "SCOPE_TABLE", null, "SOURCE_DATA_TYPE", null,
        "IS_AUTOINCREMENT", IS_AUTOINCREMENT, "IS_GENERATEDCOLUMN", IS_GENERATEDCOLUMN};
    private static final Object[] SCHEMAS = {"TABLE_SCHEM", SCHEMA_NAME, "TABLE_CATALOG", CATALOG_NAME};
    private static final Object[] CATALOGS = {"TABLE_CAT", CATALOG_NAME};
    private static final Object[] TABLE_TYPES = {"TABLE_TYPE", TABLE_TYPE};
    private static final Object[] PRIMARY_KEYS = {"TABLE_CAT", CATALOG_NAME, "TABLE_SCHEM", SCHEMA_NAME, "TABLE_NAME", TABLE_NAME,
        "COLUMN_NAME", COLUMN_NAME, "KEY_SEQ", KEY_SEQ, "PK_NAME", PRIMARY_KEY_NAME};
    private static final Object[] PROCEDURES = {"PROCEDURE_CAT", CATALOG_NAME, "PROCEDURE_SCHEM", SCHEMA_NAME,
        "PROCEDURE_NAME", PROCEDURE_NAME, "NUM_INPUT_PARAMS", NUM_INPUT_PARAMS, "NUM_OUTPUT_PARAMS", NUM_OUTPUT_PARAMS,
        "NUM_RESULT_SETS", NUM_RESULT_SETS, "REMARKS", REMARKS, "PROCEDURE_TYPE", PROCEDURE_TYPE, "SPECIFIC_NAME", SPECIFIC_NAME};
    private static final Object[] TYPE_INFO = {"TYPE_NAME", DATA_TYPE_NAME, "DATA_TYPE", DATA_TYPE, "PRECISION", COLUMN_SIZE,
        "LITERAL_PREFIX", LITERAL_PREFIX, "LITERAL_SUFFIX", LITERAL_SUFFIX, "CREATE_PARAMS", CREATE_PARAM, "NULLABLE", NULLABLE,
        "CASE_SENSITIVE", CASE_SENSITIVE, "SEARCHABLE", SEARCHABLE, "UNSIGNED_ATTRIBUTE", UNSIGNED_ATTRIBUTE,
        "FIXED_PREC_SCALE", FIXED_PREC_SCALE, "AUTO_INCREMENT", AUTO_UNIQUE, "LOCAL_TYPE_NAME", LOCAL_TYPE_NAME,
        "MINIMUM_SCALE", MINIMUM_SCALE, "MAXIMUM_SCALE", MAXIMUM_SCALE, "SQL_DATA_TYPE", SQL_DATA_TYPE,
        "SQL_DATETIME_SUB", SQL_DATETIME_SUB, "NUM_PREC_RADIX", NUM_PREC_RADIX};

    private final IMetadataSource m_source;
    private final Map<MetadataSourceColumnTag, String> m_restrictions;
    private final String m_escape;
    private final ArrayList<IColumn> m_columns = new ArrayList<>();
    private final List<MetadataSourceColumnTag> m_tags = new ArrayList<>();

    public DSIMetadataResultSet(MetadataSourceID sourceId, IMetadataSource source, Map<MetadataSourceColumnTag, String> restrictions,
        String escapeChar)
    {
        m_source = source;
        m_restrictions = restrictions;
        m_escape = escapeChar;
        Object[] layout = layout(sourceId);
        for (int i = 0; i < layout.length; i += 2)
        {
            MetadataSourceColumnTag tag = (MetadataSourceColumnTag) layout[i + 1];
            boolean number = null != tag && (tag.name().startsWith("NUM") || Arrays.asList(DATA_TYPE, COLUMN_SIZE, BUFFER_LENGTH,
                DECIMAL_DIGITS, NULLABLE, SQL_DATA_TYPE, SQL_DATETIME_SUB, CHAR_OCTET_LENGTH, ORDINAL_POSITION, KEY_SEQ,
                PROCEDURE_TYPE, SEARCHABLE, MINIMUM_SCALE, MAXIMUM_SCALE).contains(tag));
            boolean bool = Arrays.asList(CASE_SENSITIVE, UNSIGNED_ATTRIBUTE, FIXED_PREC_SCALE, AUTO_UNIQUE).contains(tag);
            ColumnMetadata column = new ColumnMetadata(TypeMetadata.createTypeMetadata(number ? Types.INTEGER : bool ? Types.BIT : Types.VARCHAR));
            column.setName((String) layout[i]);
            column.setLabel((String) layout[i]);
            m_columns.add(column);
            m_tags.add(tag);
        }
    }

    private static Object[] layout(MetadataSourceID sourceId)
    {
        switch (sourceId)
        {
            case TABLES:
                return TABLES;
            case COLUMNS:
            case PSEUDO_COLUMNS_JDBC41:
                return COLUMNS;
            case SCHEMA_ONLY:
            case CATALOG_SCHEMA_ONLY:
                return SCHEMAS;
            case CATALOG_ONLY:
                return CATALOGS;
            case TABLETYPE_ONLY:
                return TABLE_TYPES;
            case PRIMARY_KEYS:
                return PRIMARY_KEYS;
            case PROCEDURES:
                return PROCEDURES;
            case TYPE_INFO:
                return TYPE_INFO;
            default:
                return new Object[0];
        }
    }

    /** The columns the arguments of a JDBC metadata call restrict, in the order of the call. */
    public static List<MetadataSourceColumnTag> restrictionTags(MetadataSourceID sourceId)
    {
        switch (sourceId)
        {
            case TABLES:
                return List.of(CATALOG_NAME, SCHEMA_NAME, TABLE_NAME, TABLE_TYPE);
            case COLUMNS:
            case PSEUDO_COLUMNS_JDBC41:
                return List.of(CATALOG_NAME, SCHEMA_NAME, TABLE_NAME, COLUMN_NAME);
            case SCHEMA_ONLY:
            case CATALOG_SCHEMA_ONLY:
            case PRIMARY_KEYS:
                return List.of(CATALOG_NAME, SCHEMA_NAME, TABLE_NAME);
            case PROCEDURES:
                return List.of(CATALOG_NAME, SCHEMA_NAME, PROCEDURE_NAME);
            default:
                return List.of();
        }
    }

    @Override
    public ArrayList<? extends IColumn> getSelectColumns()
    {
        return m_columns;
    }

    @Override
    protected boolean doMoveToNextRow() throws ErrorException
    {
        while (null != m_source && m_source.moveToNextRow())
        {
            if (matches())
            {
                return true;
            }
        }
        return false;
    }

    private boolean matches() throws ErrorException
    {
        for (Map.Entry<MetadataSourceColumnTag, String> restriction : m_restrictions.entrySet())
        {
            DataWrapper value = new DataWrapper();
            m_source.getMetadata(restriction.getKey(), 0, -1, value);
            if (TABLE_TYPE == restriction.getKey())
            {
                if (!value.isNull() && Arrays.stream(restriction.getValue().split(",")).noneMatch(t -> t.trim().equalsIgnoreCase(value.getObject().toString())))
                {
                    return false;
                }
            }
            else if (!new StringFilter(restriction.getKey(), restriction.getValue(), true, m_escape).filter(value))
            {
                return false;
            }
        }
        return true;
    }

    /** Whether a JDBC search pattern holds a "%" or "_" that is not escaped. */
    static boolean isPattern(String pattern, String escape)
    {
        for (int i = 0; i < pattern.length(); i++)
        {
            if (null != escape && !escape.isEmpty() && pattern.startsWith(escape, i))
            {
                i += escape.length();
            }
            else if ('%' == pattern.charAt(i) || '_' == pattern.charAt(i))
            {
                return true;
            }
        }
        return false;
    }

    /** The restrictions other than TABLE_TYPE as filters a metadata source can apply itself. */
    static List<IFilter> filters(Map<MetadataSourceColumnTag, String> restrictions, String escape)
    {
        List<IFilter> filters = new ArrayList<>();
        restrictions.forEach((tag, value) -> {
            if (TABLE_TYPE != tag)
            {
                filters.add(new StringFilter(tag, value, true, escape));
            }
        });
        return filters;
    }

    @Override
    public boolean getData(int column, long offset, long maxSize, DataWrapper buffer) throws ErrorException
    {
        MetadataSourceColumnTag tag = m_tags.get(column);
        if (null == tag)
        {
            buffer.setNull(m_columns.get(column).getTypeMetadata().getType());
            return false;
        }
        return m_source.getMetadata(tag, offset, maxSize, buffer);
    }

    @Override
    public boolean hasMoreRows() throws ErrorException
    {
        return null != m_source && m_source.hasMoreRows();
    }

    @Override
    public long getRowCount()
    {
        return -1;
    }

    @Override
    protected void doCloseCursor() throws ErrorException
    {
        if (null != m_source)
        {
            m_source.closeCursor();
        }
    }

    @Override
    public void close()
    {
        super.close();
        if (null != m_source)
        {
            m_source.close();
        }
    }
}
