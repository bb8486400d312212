/*
 * Produces one row per column of every table that passes the catalog, schema and table-name
 * filters, walking two levels. The outer level is the inherited table enumeration; the inner level
 * is the select columns returned by opening each table read-only through the data engine.
 * moveToNextRow steps through the current table's column list and, when it is used up, opens the
 * next filtered table, skipping tables that fail to open or have no columns. getMetadata maps the
 * current column's type metadata onto each requested result column. The base class's ODBC2 flag
 * comes from the data engine and shapes the DATA_TYPE value.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.square.dsi.core.impl.DSIDriver;
import com.ralrerix.square.dsi.dataengine.filters.IFilter;
import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.square.dsi.dataengine.utilities.Nullable;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.square.dsi.utilities.DSIMessageKey;
import com.ralrerix.square.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.square.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.square.sqlengine.dsiext.dataengine.OpenTableType;
import com.ralrerix.square.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;
import java.util.Map;

public class DSIExtColumnsMetadataSource extends DSIExtPartiallyFilteredMetadataSource {
    private ILogger m_logger;

    private SqlDataEngine m_dataEngine;

    /**
     * Columns of the table now being read; null before the first table is opened, after the tables
     * run out, or after closeCursor.
     */
    private List<? extends IColumn> m_currentColumns;

    /**
     * Index into m_currentColumns, set to -1 on opening a table so that the next increment reaches
     * the first column.
     */
    private int m_currentColumnIndex;

    @Deprecated
    public DSIExtColumnsMetadataSource(ILogger logger,
            Map<MetadataSourceColumnTag, String> criteria, IMetadataHelper metadataHelper,
            SqlDataEngine dataEngine) {
        // TABLE_NAME makes the base class enumerate tables rather than procedures.
        super(criteria, metadataHelper, MetadataSourceColumnTag.TABLE_NAME,
                dataEngine.getIsODBC2());

        // The logger and engine are set only after the base constructor, which does not use them.
        init(logger, dataEngine);
    }

    public DSIExtColumnsMetadataSource(ILogger logger, IMetadataHelper metadataHelper,
            SqlDataEngine dataEngine, List<IFilter> filters) {
        super(metadataHelper, MetadataSourceColumnTag.TABLE_NAME, dataEngine.getIsODBC2(), filters);

        init(logger, dataEngine);
    }

    @Override
    public void close() {
        LogUtilities.logFunctionEntrance(m_logger);

        // Closing only releases the current column list.
        closeCursor();
    }

    @Override
    public void closeCursor() {
        LogUtilities.logFunctionEntrance(m_logger);

        m_currentColumns = null;
    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long bufferLength,
            DataWrapper outWrapper) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, columnTag, offset, bufferLength);

        // Requires a prior successful moveToNextRow, which sets both the list and a valid index.
        IColumn column = m_currentColumns.get(m_currentColumnIndex);

        switch (columnTag) {
            case CATALOG_NAME:
                return DSITypeUtilities.outputVarCharStringData(column.getCatalogName(),
                        outWrapper, offset, bufferLength);

            case SCHEMA_NAME:
                return DSITypeUtilities.outputVarCharStringData(column.getSchemaName(), outWrapper,
                        offset, bufferLength);

            case TABLE_NAME:
                return DSITypeUtilities.outputVarCharStringData(column.getTableName(), outWrapper,
                        offset, bufferLength);

            case COLUMN_NAME:
                return DSITypeUtilities.outputVarCharStringData(column.getName(), outWrapper,
                        offset, bufferLength);

            case DATA_TYPE: {
                // The concise type passes through the ODBC2 normalization, so date/time codes
                // follow the mode fixed at construction.
                outWrapper.setSmallInt(NormalizeDateTimeTypeForODBC2(column.getTypeMetadata()
                        .getType()));
                return false;
            }

            case DATA_TYPE_NAME:
                return DSITypeUtilities.outputVarCharStringData(column.getTypeMetadata()
                        .getTypeName(), outWrapper, offset, bufferLength);

            case COLUMN_SIZE: {
                // The size comes from the type metadata and the declared length, and is narrowed
                // to int for output.
                long columnSize =
                        TypeUtilities.getColumnSize(column.getTypeMetadata(),
                                column.getColumnLength());
                outWrapper.setInteger((int) columnSize);
                return false;
            }

            case BUFFER_LENGTH: {
                TypeMetadata typeMetadata = column.getTypeMetadata();
                long bufferLengthValue = 0;
                short type = typeMetadata.getType();

                // For type codes -8, -9 and -10 the byte count is twice the declared length, so a
                // length of 20 gives 40. Other character or binary types use the length as is, and
                // every remaining type uses the fixed byte size of its type.
                if (((-8) == type) || ((-9) == type) || ((-10) == type)) {
                    bufferLengthValue = column.getColumnLength() * 2L;
                } else if (typeMetadata.isCharacterOrBinaryType()) {
                    bufferLengthValue = column.getColumnLength();
                } else {
                    bufferLengthValue = TypeUtilities.getSizeInBytes(type);
                }
                outWrapper.setInteger(bufferLengthValue);
                return false;
            }

            case DECIMAL_DIGITS: {
                TypeMetadata typeMetadata = column.getTypeMetadata();

                // The tests run in this order. Interval, TIME and TIMESTAMP types report their
                // precision, exact numerics their scale, integers 0, and any other type a null
                // value.
                if (typeMetadata.isIntervalType()
                        || ((((92) == typeMetadata.getType()) || ((93) == typeMetadata.getType()))) // 92 is TIME, 93 is TIMESTAMP
                ) {
                    outWrapper.setSmallInt(typeMetadata.getPrecision());
                } else if (typeMetadata.isExactNumericType()) {
                    outWrapper.setSmallInt(typeMetadata.getScale());
                } else if (typeMetadata.isIntegerType()) {
                    outWrapper.setSmallInt(0);
                } else {
                    outWrapper.setNull(5);
                }
                return false;
            }

            case NUM_PREC_RADIX: {
                Integer radix = null;
                TypeMetadata typeMetadata = column.getTypeMetadata();

                // Integer and exact numeric types get radix 10, approximate numerics get 2, and
                // other types pass null through to setSmallInt.
                if (typeMetadata.isIntegerType() || typeMetadata.isExactNumericType()) {
                    radix = 10;
                } else if (typeMetadata.isApproximateNumericType()) {
                    radix = 2;
                } else {
                    radix = null;
                }
                outWrapper.setSmallInt(radix);
                return false;
            }

            case NULLABLE:
                // safe, enumeration ordinals are all valid values, no overflow possibility
                outWrapper.setSmallInt(column.getNullable().ordinal());
                return false;

            case REMARKS:
                outWrapper.setNull(12);
                return false;

            case COLUMN_DEF:
                outWrapper.setNull(12); // means impl doesn't support default val
                return false;

            case SQL_DATA_TYPE:
                // Reports the verbose type derived from the concise type, without the ODBC2
                // normalization applied to DATA_TYPE.
                outWrapper.setSmallInt(TypeUtilities
                        .getVerboseTypeFromConciseType(column.getTypeMetadata().getType()));
                return false;

            case SQL_DATETIME_SUB: {
                short value =
                        TypeUtilities.getIntervalCodeFromConciseType(column.getTypeMetadata()
                                .getType());

                // A code of 0 from the helper marks a type with no date/time subcode, which is
                // reported as null.
                if (0 == value) {
                    outWrapper.setNull(5);
                } else {
                    outWrapper.setSmallInt(value);
                }
                return false;
            }

            case CHAR_OCTET_LENGTH: {
                TypeMetadata typeMetadata = column.getTypeMetadata();
                short dataType = typeMetadata.getType();

                // Uses the same length rule as BUFFER_LENGTH for character and binary types, but
                // every other type gets a null value instead of a fixed size.
                if (((-8) == dataType) || ((-9) == dataType) || ((-10) == dataType)) {
                    outWrapper.setInteger(column.getColumnLength() * 2L);
                } else if (typeMetadata.isCharacterOrBinaryType()) {
                    outWrapper.setInteger(column.getColumnLength());
                } else {
                    outWrapper.setNull(4);
                }

                return false;
            }

            case ORDINAL_POSITION:
                // explicitly specifying separate line to draw attention to the fact that we have to
                // add 1 since spec requires it.
                int indexPlusOne = m_currentColumnIndex + 1;
                outWrapper.setInteger(indexPlusOne);
                return false;

            case IS_NULLABLE:
                // Maps Nullable.NULLABLE to YES, NO_NULLS to NO and any other value to an empty
                // string.
                return DSITypeUtilities.outputVarCharStringData(nullableToIsNullable(column
                        .getNullable()), outWrapper, offset, bufferLength);

            case USER_DATA_TYPE:
                outWrapper.setSmallInt(0);
                return false;

            case IS_AUTOINCREMENT:
                // Auto-unique columns report YES, all others NO.
                return DSITypeUtilities.outputVarCharStringData(column.isAutoUnique() ? "YES"
                        : "NO", outWrapper, offset, bufferLength);

            case IS_GENERATEDCOLUMN:
                // Always an empty string, whatever the column.
                return DSITypeUtilities.outputVarCharStringData("", outWrapper, offset,
                        bufferLength);

            default:
                throw DSIDriver.s_DSIMessages.createGeneralException(
                        DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(), columnTag.name());
        }
    }

    @Override
    public boolean hasMoreRows() {
        LogUtilities.logFunctionEntrance(m_logger);

        // The first clause covers columns left in the current table. The second only checks,
        // through the base class's one-element buffer, that another filtered table exists; it does
        // not open that table, and the table is still there for the next fetch.
        return (m_currentColumns != null && m_currentColumnIndex < m_currentColumns.size() - 1)
                || hasNextProcedureOrTable();
    }

    @Override
    public boolean moveToNextRow() {
        LogUtilities.logFunctionEntrance(m_logger);

        // Loops until a table with at least one column is found. A table with no columns has size
        // minus one equal to -1, so the test fails and the next table is opened. For example,
        // tables with 2, 0 and 1 columns give two rows, skip the second table, then give one row.
        do {
            if (m_currentColumns != null && m_currentColumnIndex < m_currentColumns.size() - 1) {
                m_currentColumnIndex++;
                return true;
            }
        } while (moveToNextTable());

        return false;
    }

    /**
     * Switch cursor to the next table whose columns can be opened; tables that fail to open are
     * logged and skipped.
     * 
     * @return whether the cursor was successfully moved to the next table.
     */
    private boolean moveToNextTable() {
        LogUtilities.logFunctionEntrance(m_logger);

        while (true) {
            Identifier table = getNextProcedureOrTable();

            if (null == table) {
                break;
            }

            try {
                // Only the select columns of the opened table are kept.
                m_currentColumns =
                        m_dataEngine.openTable(table.getCatalog(), table.getSchema(),
                                table.getName(), OpenTableType.READ_ONLY).getSelectColumns();
                m_currentColumnIndex = -1;
                return true;
            } catch (Exception e) {
                LogUtilities.logWarning(e, m_logger);
                LogUtilities.logWarning("Previous warning was for table " + table.toString(),
                        m_logger);
            }
        }

        // Clearing the list once the tables run out leaves hasMoreRows and moveToNextRow to rely
        // on the now empty table enumeration alone.
        m_currentColumns = null;
        return false;
    }

    private String nullableToIsNullable(Nullable nullable) {
        LogUtilities.logFunctionEntrance(m_logger, nullable);

        if (nullable == Nullable.NULLABLE) {
            return "YES";
        } else if (nullable == Nullable.NO_NULLS) {
            return "NO";
        } else {
            return "";
        }
    }

    private void init(ILogger logger, SqlDataEngine dataEngine) {
        LogUtilities.logFunctionEntrance(logger);

        m_logger = logger;
        m_dataEngine = dataEngine;
    }
}
