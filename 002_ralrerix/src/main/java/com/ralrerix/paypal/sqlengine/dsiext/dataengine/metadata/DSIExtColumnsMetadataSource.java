package com.ralrerix.paypal.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.paypal.dsi.core.impl.DSIDriver;
import com.ralrerix.paypal.dsi.dataengine.filters.IFilter;
import com.ralrerix.paypal.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.paypal.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.paypal.dsi.dataengine.utilities.Nullable;
import com.ralrerix.paypal.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.paypal.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.paypal.dsi.utilities.DSIMessageKey;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.OpenTableType;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A metadata source backed by a List of the columns
 * 
 */
public class DSIExtColumnsMetadataSource extends DSIExtPartiallyFilteredMetadataSource {

    /**
     * Used for logging messages.
     */
    private ILogger m_logger;

    /**
     * The data engine to get the columns from a table.
     */
    private SqlDataEngine m_dataEngine;

    /**
     * The current list of columns. The first element is the current column or
     * null if no more columns. Other elements queued up for later.
     */
    private LinkedList<IColumn> m_columns;

    /**
     * The current list of column indexes. The first element is the current
     * column index or null if no more columns. Other elements queued up for
     * later.
     */
    private LinkedList<Integer> m_columnIndexes;

    /**
     * C'tor
     * 
     * @param logger
     *            used for logging messages
     * @param filtersMap
     *            used to filter this source
     * @param metadataHelper
     *            used to get tables
     * @param dataEngine
     *            used to get the columns of a table
     */
    public DSIExtColumnsMetadataSource(ILogger logger, Map<MetadataSourceColumnTag, String> filtersMap,
            IMetadataHelper metadataHelper, SqlDataEngine dataEngine) {
        super(filtersMap, metadataHelper, MetadataSourceColumnTag.TABLE_NAME, dataEngine.getIsODBC2());
        LogUtilities.logFunctionEntrance(logger);

        m_logger = logger;
        m_dataEngine = dataEngine;
        m_columns = new LinkedList<IColumn>();
        m_columnIndexes = new LinkedList<Integer>();

        // This null stands for the position before the first row
        m_columns.add(null);
        // Kept in step with m_columns. Every add and poll is done on both, so the two heads always
        // describe the same column.
        m_columnIndexes.add(null);
        // Fills the queue until a column follows the sentinel or the tables run out, so
        // hasMoreRows is correct before the first move.
        loadNext();
    }

    /**
     * C'tor
     * 
     * @param logger
     *            used for logging messages
     * @param filters
     *            used to filter this source
     * @param metadataHelper
     *            used to get tables
     * @param dataEngine
     *            used to get the columns of a table
     */
    public DSIExtColumnsMetadataSource(ILogger logger, List<IFilter> filters,
            IMetadataHelper metadataHelper, SqlDataEngine dataEngine) {
        super(filters, metadataHelper, dataEngine.getIsODBC2());
        LogUtilities.logFunctionEntrance(logger);

        m_logger = logger;
        m_dataEngine = dataEngine;
        m_columns = new LinkedList<IColumn>();
        m_columnIndexes = new LinkedList<Integer>();

        // This null stands for the position before the first row
        m_columns.add(null);
        m_columnIndexes.add(null);
        loadNext();
    }

    public void close() {
        LogUtilities.logFunctionEntrance(m_logger);

        closeCursor();
    }

    /**
     * After this both queues are null, so no cursor method may be called again.
     */
    public void closeCursor() {
        LogUtilities.logFunctionEntrance(m_logger);

        m_columns = null;
        m_columnIndexes = null;
    }

    public boolean getMetadata(MetadataSourceColumnTag metadataColumnTag,
            long offset, long length, DataWrapper data) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, metadataColumnTag, offset,
                length);

        // The head is null before the first move and after the last row. Any column tag then
        // throws NullPointerException.
        IColumn column = m_columns.peek();
        switch (metadataColumnTag) {
            case CATALOG_NAME: // char[]
            {
                return DSITypeUtilities.outputVarCharStringData(
                        column.getCatalogName(), data, offset, length);
            }

            case SCHEMA_NAME: // char[]
            {
                return DSITypeUtilities.outputVarCharStringData(
                        column.getSchemaName(), data, offset, length);
            }

            case TABLE_NAME: // SQL_C_CHAR
            {
                return DSITypeUtilities.outputVarCharStringData(
                        column.getTableName(), data, offset, length);
            }

            case COLUMN_NAME: // SQL_C_CHAR
            {
                return DSITypeUtilities.outputVarCharStringData(
                        column.getName(), data, offset, length);
            }

            case DATA_TYPE: // SQL_C_SSHORT
            {
                data.setSmallInt(NormalizeDateTimeTypeForODBC2(column.getTypeMetadata().getType()));
                return false;
            }

            case DATA_TYPE_NAME: // SQL_C_CHAR
            {
                return DSITypeUtilities.outputVarCharStringData(
                        column.getTypeMetadata().getTypeName(), data, offset,
                        length);
            }

            case COLUMN_SIZE: // SQL_C_SLONG
            {
                // If the size exceeds the int range, the cast keeps only its low 32 bits.
                data.setInteger((int) TypeUtilities.getColumnSize(
                        column.getTypeMetadata(), column.getColumnLength()));
                return false;
            }

            case BUFFER_LENGTH: // SQL_C_SLONG
            {
                TypeMetadata metadata = column.getTypeMetadata();
                short type = metadata.getType();
                long columnLength = 0;

                // Wide character types take two bytes per character
                if (-8 == type || -9 == type || -10 == type) {
                    // For example, a length of 50 reports 100 bytes. The 2L keeps the product in
                    // long arithmetic.
                    columnLength = column.getColumnLength() * 2L;
                } else if (metadata.isCharacterOrBinaryType()) {
                    columnLength = column.getColumnLength();
                } else {
                    // Fixed-width types report their byte size whatever the column length is.
                    columnLength = TypeUtilities.getSizeInBytes(type);
                }

                data.setInteger(columnLength);
                return false;
            }

            case DECIMAL_DIGITS: // SQL_C_SSHORT
            {
                TypeMetadata metadata = column.getTypeMetadata();
                if (metadata.isIntervalType()
                        || Types.TIMESTAMP == metadata.getType()
                        || Types.TIME == metadata.getType()) {
                    // For datetime and all intervals, output the precision
                    data.setSmallInt(metadata.getPrecision());
                } else if (metadata.isExactNumericType()) {
                    // For exact types, output the scale
                    data.setSmallInt(metadata.getScale());
                } else if (metadata.isIntegerType()) {
                    // For SQL_INTEGER, SQL_BIGINT, SQL_SMALLINT and SQL_TINYINT
                    // data we must return 0
                    data.setSmallInt(0);
                } else {
                    // Decimal digits do not apply to other types
                    data.setNull(Types.SMALLINT);
                }
                return false;
            }

            case NUM_PREC_RADIX: // SQL_C_SSHORT
            {
                TypeMetadata metadata = column.getTypeMetadata();
                Integer radix;
                if (metadata.isIntegerType() || metadata.isExactNumericType()) {
                    // Integer and exact numeric types use a decimal radix.
                    radix = 10;
                } else if (metadata.isApproximateNumericType()) {
                    // Approximate numeric types specify precision in binary
                    // radix.
                    radix = 2;
                } else {
                    // The radix does not apply to other types
                    radix = null;
                }
                data.setSmallInt(radix);
                return false;
            }

            case NULLABLE: // SQL_C_SSHORT
            {
                // Relies on the declaration order of Nullable matching the reported codes.
                // Reordering that enum changes the output.
                data.setSmallInt(column.getNullable().ordinal());
                return false;
            }

            case REMARKS: // SQL_C_CHAR
            {
                data.setNull(Types.VARCHAR);
                return false;
            }

            case COLUMN_DEF: // SQL_C_CHAR
            {
                data.setNull(Types.VARCHAR);
                return false;
            }

            case SQL_DATA_TYPE: // SQL_C_SSHORT
            {
                data.setSmallInt(TypeUtilities
                        .getVerboseTypeFromConciseType(column
                                .getTypeMetadata().getType()));
                return false;
            }

            case SQL_DATETIME_SUB: // SQL_C_SSHORT
            {
                short sub_data_type = TypeUtilities
                        .getIntervalCodeFromConciseType(column
                                .getTypeMetadata().getType());

                if (0 == sub_data_type) {
                    // Return NULL for non-interval types
                    data.setNull(Types.SMALLINT);
                } else {
                    // Return the interval type for interval types
                    data.setSmallInt(sub_data_type);
                }

                return false;
            }

            case CHAR_OCTET_LENGTH: // SQL_C_SLONG
            {
                // The maximum length in bytes of a character or binary data
                // type column.
                // It is a column length for these types and NULL for all other
                // types.
                TypeMetadata metadata = column.getTypeMetadata();
                short type = metadata.getType();

                // Wide character types take two bytes per character
                if (-8 == type || -9 == type || -10 == type) {
                    data.setInteger(column.getColumnLength() * 2L);
                } else if (metadata.isCharacterOrBinaryType()) {
                    data.setInteger(column.getColumnLength());
                } else {
                    data.setNull(Types.INTEGER);
                }

                return false;
            }

            case ORDINAL_POSITION: // SQL_C_SLONG
            {
                // Position is based on 1, not 0
                data.setInteger((int) m_columnIndexes.peek());

                return false;
            }

            case IS_NULLABLE: // SQL_C_CHAR
            {
                return DSITypeUtilities
                        .outputVarCharStringData(nullableToIsNullable(column
                                .getNullable()), data, offset, length);
            }

            case USER_DATA_TYPE: // SQL_C_USHORT
            {
                data.setSmallInt(0);

                return false;
            }
            
            case IS_AUTOINCREMENT:
            		{
	            		  return DSITypeUtilities.outputVarCharStringData(
	            				  column.isAutoUnique() ? "YES" : "NO",
	            				  data, offset, length);
            		}
            
            case IS_GENERATEDCOLUMN:
        		{
        			String result = "";
        			// An empty string reports the value as unknown, the third JDBC answer besides
        			// YES and NO.
        			return DSITypeUtilities.outputVarCharStringData(
	            				  result,
	            				  data, offset, length);
        		}

            default: {
                throw DSIDriver.s_DSIMessages.createGeneralException(
                        DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(),
                        metadataColumnTag.name());
            }
        }
    }

    public boolean hasMoreRows() {
        LogUtilities.logFunctionEntrance(m_logger);

        // More than one element means a column is queued behind the current one.
        return m_columns.size() > 1;
    }

    public boolean moveToNextRow() {
        LogUtilities.logFunctionEntrance(m_logger);

        // Drops the current column. Polling an empty queue returns null, so calls past the end
        // change nothing.
        m_columns.poll();
        m_columnIndexes.poll();

        // Only the current column is left, so load more now to keep hasMoreRows accurate.
        if (m_columns.size() == 1) {
            loadNext();
        }

        // False once the last column has been polled and no further table supplied more.
        return m_columns.size() > 0;
    }

    /**
     * Opens tables one at a time and appends their columns until at least one column follows the
     * head, or until no tables are left.
     */
    private void loadNext() {
        LogUtilities.logFunctionEntrance(m_logger);
        Identifier procedureOrTable;
        DSIExtJResultSet table;
        List<IColumn> columns;

        // The size check comes first, so no further table is taken once a column is queued.
        while ((m_columns.size() < 2)
                && (null != (procedureOrTable = getNextProcedureOrTable()))) {
            try {
                table = m_dataEngine.openTable(procedureOrTable.getCatalog(),
                        procedureOrTable.getSchema(),
                        procedureOrTable.getName(),
                        OpenTableType.READ_ONLY);
                // A table that opens as null or throws ErrorException is skipped and the next one
                // is tried. A table with no columns adds nothing, and the loop continues.
                if (table == null) {
                    continue;
                }
                columns = table.getSelectColumns();
            } catch (ErrorException e) {
                continue;
            }

            assert null != columns;
            m_columns.addAll(columns);

            // Positions are 1-based: a table with 3 columns adds 1, 2 and 3.
            for (int index = 0; index < columns.size(); index++) {
                // Position is based on 1, not 0
                m_columnIndexes.add(index + 1);
            }
        }
    }

    /**
     * Translate the SQL_ value back to string
     * 
     * @param nullable
     *            a Nullable enum value
     * @return a String, one of {"YES", "NO", ""}
     */
    private String nullableToIsNullable(Nullable nullable) {
        LogUtilities.logFunctionEntrance(m_logger, nullable);

        // Nullable values don't match 1-1 with the JDBC values. JDBC uses
        // a tri-valued logic - YES/NO/unknown - so any other value returns
        // an empty string
        String result = "";
        if (nullable == Nullable.NULLABLE) {
            result = "YES";
        } else if (nullable == Nullable.NO_NULLS) {
            result = "NO";
        }
        return result;
    }
}
