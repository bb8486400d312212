package com.ralrerix.hubspot.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.hubspot.dsi.core.impl.DSIDriver;
import com.ralrerix.hubspot.dsi.dataengine.filters.IFilter;
import com.ralrerix.hubspot.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.hubspot.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.hubspot.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.hubspot.dsi.dataengine.utilities.Nullable;
import com.ralrerix.hubspot.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.hubspot.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.hubspot.dsi.utilities.DSIMessageKey;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.OpenTableType;
import com.ralrerix.hubspot.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.hubspot.support.ILogger;
import com.ralrerix.hubspot.support.LogUtilities;
import com.ralrerix.hubspot.support.exceptions.ErrorException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *  Metadata source that returns the columns of the tables and procedures of the data source that satisfy
 *  the given filters, opening each table through the data engine to read its select columns.
 **/
public class DSIExtColumnsMetadataSource extends DSIExtPartiallyFilteredMetadataSource
{
    private ILogger m_logger;
    private SqlDataEngine m_dataEngine; // The data engine, top level class.
    /**
     * Invariant while open: the head is the current row, or a null placeholder before the first
     * move; any further elements are queued rows.
     */
    private LinkedList<IColumn> m_columns; // List of loaded columns; the head is the current column. Non null until closed.
    /**
     * Kept in step with m_columns: every add or poll on one is mirrored on the other, so peek on
     * both refers to the same row.
     */
    private LinkedList<Integer> m_columnIndexes; // Corresponding list to m_columns where each element corresponds to the ordinal position (1-based index) of a given item in m_columns.

    /**
     * Initialize a metadata source that returns columns for all tables and procedures in the
     * data source subject to the passed in restrictions.
     * @param logger Standard DSIExt logger.
     * @param restrictions A map of values representing filters for the catalog name, schema name and table name column tags.
     * @param metadataHelper The metadata helper for the current data source.
     * @param dataEngine The current data engine.
     */
    public DSIExtColumnsMetadataSource(ILogger logger,
        Map<MetadataSourceColumnTag, String> restrictions,
        IMetadataHelper metadataHelper,
        SqlDataEngine dataEngine)
    {
        // The ODBC 2 flag feeds the base class, which is used when normalizing date and time type
        // codes for DATA_TYPE.
        super(restrictions, metadataHelper, MetadataSourceColumnTag.TABLE_NAME, dataEngine.getIsODBC2());
        LogUtilities.logFunctionEntrance(logger);
        m_logger = logger;
        m_dataEngine = dataEngine;
        m_columns = new LinkedList<IColumn>();
        m_columnIndexes = new LinkedList<Integer>();
        // The head of m_columns is the current row; a null placeholder stands before the first row
        // and is removed by the first moveToNextRow.
        m_columns.add(null);
        m_columnIndexes.add(null);

        // Preloads so that hasMoreRows can report a first row before any move; it stops once one
        // column is queued after the placeholder.
        loadNext();
    }

    /**
     * Initialize a metadata source that returns columns for all tables and procedures in the
     * data source subject to the passed in filters.
     * @param logger Standard DSIExt logger.
     * @param filters List of appropriate filters.
     * @param metadataHelper The metadata helper for the current data source.
     * @param dataEngine The current data engine.
     */
    public DSIExtColumnsMetadataSource(ILogger logger, IMetadataHelper metadataHelper, SqlDataEngine dataEngine,
        List<IFilter> filters)
    {
        this(logger, filters, metadataHelper, dataEngine);
    }

    public DSIExtColumnsMetadataSource(ILogger logger,
        List<IFilter> filters,
        IMetadataHelper metadataHelper,
        SqlDataEngine dataEngine)
    {
        super(filters, metadataHelper, dataEngine.getIsODBC2());
        LogUtilities.logFunctionEntrance(logger);
        m_logger = logger;
        m_dataEngine = dataEngine;
        m_columns = new LinkedList<IColumn>();
        m_columnIndexes = new LinkedList<Integer>();
        // The head of m_columns is the current row; a null placeholder stands before the first row
        // and is removed by the first moveToNextRow.
        m_columns.add(null);
        m_columnIndexes.add(null);

        loadNext();
    }

    @Override
    public void close()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        closeCursor();
    }

    @Override
    public void closeCursor()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // Unlike the catalog sources, this drops the row lists, so any later call to getMetadata,
        // hasMoreRows or moveToNextRow throws NullPointerException.
        m_columns = null;
        m_columnIndexes = null;
    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag metadataSourceColumnTag, long offset, long maxSize, DataWrapper data)
        throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, metadataSourceColumnTag, offset, maxSize);

        // The head is null before the first moveToNextRow, so any tag that reads currColumn then
        // throws NullPointerException.
        IColumn currColumn = m_columns.peek();

        switch(metadataSourceColumnTag)
        {
            case CATALOG_NAME:
                return com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities.outputVarCharStringData(currColumn.getCatalogName(), data, offset, maxSize);
            case SCHEMA_NAME:
                return com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities.outputVarCharStringData(currColumn.getSchemaName(), data, offset, maxSize);
            case TABLE_NAME: // Table can be "view name" or "procedure name"
                return com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities.outputVarCharStringData(currColumn.getTableName(), data, offset, maxSize);
            case COLUMN_NAME:
                return com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities.outputVarCharStringData(currColumn.getName(), data, offset, maxSize);

            case DATA_TYPE:
                data.setSmallInt(NormalizeDateTimeTypeForODBC2(currColumn.getTypeMetadata().getType()));
                return false;
            case DATA_TYPE_NAME:
                return com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities.outputVarCharStringData(currColumn.getTypeMetadata().getTypeName(), data, offset, maxSize);

            case COLUMN_SIZE:
                data.setInteger((int)com.ralrerix.hubspot.dsi.dataengine.utilities.TypeUtilities.getColumnSize(currColumn.getTypeMetadata(), currColumn.getColumnLength()));
                return false; // ODBC 3.8 SDK:   COLUMN_SIZE is defined as a signed 32-bit integer in ODBC 3.x and as a signed 16-bit integer in ODBC 2.x.

            case BUFFER_LENGTH:
            {
                TypeMetadata typeMeta = currColumn.getTypeMetadata();
                int typeCode = typeMeta.getType();
                long bufferLength;

                // With a column length of 50, a WVARCHAR column reports 100 bytes; the
                // multiplication uses long to avoid int overflow on large lengths.
                if (-8 == typeCode || -9 == typeCode || -10 == typeCode) // SQL WCHAR, WVARCHAR or WLONGVARCHAR type
                {
                    // Two bytes per character for wide character types.
                    bufferLength = currColumn.getColumnLength() * 2L;
                }
                else if (typeMeta.isCharacterOrBinaryType())
                {
                    // Character and binary types report one byte per unit of column length.
                    bufferLength = currColumn.getColumnLength();
                }
                else
                    bufferLength = com.ralrerix.hubspot.dsi.dataengine.utilities.TypeUtilities.getSizeInBytes(typeCode);

                data.setInteger(bufferLength);

                return false; // ODBC 3.8 SDK:   BUFFER_LENGTH (ODBC 1.0) - The length, in bytes, of a character string or binary type,
                // as it is transferred to applications by default.
            }

            case DECIMAL_DIGITS:
                {
                    TypeMetadata typeMeta = currColumn.getTypeMetadata();

                    // Intervals, SQL_TYPE_TIME (92) and SQL_TYPE_TIMESTAMP (93) report their precision.
                    if (typeMeta.isIntervalType() || 92 == typeMeta.getType() || 93 == typeMeta.getType())
                        data.setSmallInt(typeMeta.getPrecision());
                    else if (typeMeta.isExactNumericType())
                        data.setSmallInt(typeMeta.getScale());
                    else if (typeMeta.isIntegerType())
                        data.setSmallInt(0);
                    else
                        data.setNull(5); // SMALLINT; other non-numeric types return NULL here.
                    return false;
                }
            case NUM_PREC_RADIX:
                {
                    TypeMetadata typeMeta = currColumn.getTypeMetadata();
                    Integer result;

                    // Exact and integer numerics use radix 10 and approximate numerics radix 2;
                    // other types pass a null Integer to report NULL.
                    if (typeMeta.isIntegerType() || typeMeta.isExactNumericType())
                        result = 10;
                    else if (typeMeta.isApproximateNumericType())
                        result = 2;
                    else
                        result = null;

                    data.setSmallInt(result); // In cases where there is no precision radix we return NULL.
                    return false;
                }
            case NULLABLE:
                // Relies on the Nullable enum declaring its constants in the order of the numeric
                // nullability codes.
                data.setSmallInt(currColumn.getNullable().ordinal());
                return false;
            case REMARKS:
                data.setNull(12); // VARCHAR; no remarks are available.
                return false;
            case COLUMN_DEF:
                data.setNull(12); // VARCHAR; no default value is available.
                return false;
            case SQL_DATA_TYPE:
            {
                int sqlType = currColumn.getTypeMetadata().getType();
                data.setSmallInt(com.ralrerix.hubspot.dsi.dataengine.utilities.TypeUtilities.getVerboseTypeFromConciseType(sqlType));
                return false;
            }
            case SQL_DATETIME_SUB:
            {
                int sqlType = currColumn.getTypeMetadata().getType();
                // Zero means the type has no datetime or interval subcode, which is reported as
                // NULL.
                short datetimeSub = TypeUtilities.getIntervalCodeFromConciseType(sqlType);
                if (0 == datetimeSub)
                    data.setNull(5); // SMALLINT
                else
                    data.setSmallInt(datetimeSub);

                return false;
            }
            case CHAR_OCTET_LENGTH:
            {
                TypeMetadata typeMeta = currColumn.getTypeMetadata();
                int typeCode = typeMeta.getType();

                if (-8 == typeCode || -9 == typeCode || -10 == typeCode) // SQL WCHAR, WVARCHAR or WLONGVARCHAR type
                    // Two bytes per character for wide character types.
                    data.setInteger(currColumn.getColumnLength() * 2L);
                else if (typeMeta.isCharacterOrBinaryType())
                    {
                        data.setInteger(currColumn.getColumnLength());
                    }
                else
                    data.setNull(4); // INTEGER

                return false;
            }
            case ORDINAL_POSITION:
                // Ordinal positions restart at 1 for every table, as queued by loadNext.
                data.setInteger(m_columnIndexes.peek());
                return false;
            case IS_NULLABLE:
                return com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities.outputVarCharStringData(nullableToIsNullable(currColumn.getNullable()), data, offset, maxSize);
            case USER_DATA_TYPE:
                data.setSmallInt(0);
                return false;
            case IS_AUTOINCREMENT:
                return com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities.outputVarCharStringData(currColumn.isAutoUnique() ? "YES" : "NO", data, offset, maxSize);
            case IS_GENERATEDCOLUMN:
                return com.ralrerix.hubspot.dsi.dataengine.utilities.DSITypeUtilities.outputVarCharStringData("", data, offset, maxSize); // "" for unknown.

            default:
                throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(), metadataSourceColumnTag.name());
        }
    }

    @Override
    public boolean hasMoreRows()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // The head is the current row, so any further element is a next row.
        return m_columns.size() > 1;
    }

    @Override
    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // Polling the head drops either the placeholder or the previous row; loading happens only
        // when just the new current row is left, so one row always stays queued ahead when more
        // exist.
        m_columns.poll(); // Remove previous column.
        m_columnIndexes.poll();
        if (m_columns.size() == 1)
            loadNext();

        // False once both lists are empty, meaning the cursor moved past the last column.
        return m_columns.size() > 0;
    }

    /**
      * Loads the select columns of the next tables, if found, into the m_columns list
      * until at least one column is queued after the current one, and adjusts the indexes list.
      */
    private void loadNext()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        Identifier m_currentIdentifier;

        // Loops over further tables until a column is queued after the head, so tables with no
        // columns, or that fail to open, are skipped without ending the scan.
        while (m_columns.size() < 2 && (m_currentIdentifier = getNextProcedureOrTable()) != null) // While no next column is queued, and we found another table.
        {
            DSIExtJResultSet table;
            try
            {
                table = m_dataEngine.openTable(m_currentIdentifier.getCatalog(), m_currentIdentifier.getSchema(), m_currentIdentifier.getName(), OpenTableType.READ_ONLY);
            }
            // Skip the objects that cannot be opened.
            catch (ErrorException e)
            {
                // An object that fails to open or describe is left out of the result instead of
                // failing the whole listing.
                continue;
            }

            if (table == null)
                continue; // Just skip this table.

            List<? extends IColumn> cols;
            try
            {
                cols = table.getSelectColumns();
            }
            catch (ErrorException e)
            {
                continue;
            }

            assert(cols != null);

            // Add all of the table's columns to the linked list.
            m_columns.addAll(cols);
            // Indexes are 1-based: a table with 3 columns queues positions 1, 2 and 3 alongside
            // its columns.
            for (int i = 0; i < cols.size(); i++)
                m_columnIndexes.add(i+1);
        }
    }

    /**
     * Converts the nullability to a string to return in the IS_NULLABLE column.
     *  An empty string is used when the nullability is unknown.
     * @param nullable The nullability of the column.
     * @return "YES" for NULLABLE, "NO" for NO_NULLS, and "" otherwise.
     */
    private String nullableToIsNullable(Nullable nullable)
    {
        LogUtilities.logFunctionEntrance(m_logger, nullable);

        // Any other nullability value, such as unknown, maps to the empty string.
        if (nullable == Nullable.NULLABLE)
            return "YES";
        else if (nullable == Nullable.NO_NULLS)
            return "NO";
        else
            return "";
    }
}
