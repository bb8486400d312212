/*
 * Exposes BigQuery query output as a forward-only row cursor for the DSI layer. Both constructors
 * turn a table schema into column metadata. The query-results constructor also creates a
 * BQBufferManager from the job id, while the dry-run constructor yields columns only.
 * doMoveToNextRow advances one row at a time and keeps both an overall row index and an index
 * within the current page. When the current GetQueryResultsResponse page is used up, it pulls the
 * next page from the buffer manager. getData converts the current row's cell text into the JDBC
 * type recorded for that column, and doCloseCursor drops the page, resets the counters and stops
 * the buffer manager.
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.dsi.dataengine.impl.DSISimpleResultSet;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata.BQColumnMetadata;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.googlebigquery.utils.BQCoreUtils;
import com.ralrerix.googlebigquery.shaded.google.api.client.util.ArrayMap;
import com.ralrerix.googlebigquery.shaded.google.api.client.util.Data;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.GetQueryResultsResponse;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.Job;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableCell;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableFieldSchema;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableRow;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableSchema;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.Warning;
import com.ralrerix.googlebigquery.support.WarningCode;
import com.ralrerix.googlebigquery.support.conv.CharConverter;
import com.ralrerix.googlebigquery.support.conv.ConversionResult;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

/**
 * Represents the BigQuery result set.
 *
 */
public class BQResultSet extends DSISimpleResultSet
{

    /**
     * Current page of results. It is null until the first fetch or a setQueryResult call, and
     * again after close. Its total row count bounds the whole cursor, not just this page.
     */
    private GetQueryResultsResponse m_bqResults = null;
    /**
     * Supplies pages of rows. It is null for dry-run results, when shouldBuffer is true, and after
     * close.
     */
    private BQBufferManager m_bufferManager;
    /**
     * Columns in schema order. The list index matches the cell index in m_rowData, while each
     * column's stored position is 1-based.
     */
    private final ArrayList<ColumnMetadata> m_columns;
    private final BQConnectionOptions m_connectionOptions;
    /**
     * Zero-based index of the current row across all pages. It is compared with the total row
     * count to detect the end.
     */
    private long m_currOverallRowNum = 0;
    /**
     * Zero-based index of the current row within m_bqResults. It starts at -1 so that the first
     * increment lands on row 0.
     */
    private int m_currPageRowNum;
    /**
     * Separates the first doMoveToNextRow call, which sits on row 0, from later calls, which
     * advance.
     */
    private boolean m_hasStartedFetch = false;
    private final ILogger m_logger;
    /**
     * Cells of the current row. doMoveToNextRow sets them and getData reads them.
     */
    private List<TableCell> m_rowData;

    /**
     * Constructor. Creates a new BQResultSet for query results.
     *
     * @param logger - JPC logger
     * @param conn - The Connection
     * @param queryResults - The raw query results
     * @param shouldBuffer - If false, a buffer manager is created to fetch the result pages
     * @throws ErrorException - Application exception
     */
    public BQResultSet(ILogger logger, BQConnection conn, GetQueryResultsResponse queryResults, boolean shouldBuffer) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger, conn, queryResults, shouldBuffer);
        m_logger = logger;
        m_columns = new ArrayList<ColumnMetadata>();
        m_connectionOptions = conn.getSettings();
        m_currPageRowNum = -1;

        // fetch the metadata
        TableSchema schema = queryResults.getSchema();
        // A missing schema or field list is an error rather than an empty result set.
        if (null != schema && null != schema.getFields())
        {
            initializeColumns(schema.getFields());
            // queryResults supplies only the schema and job id; its rows are not kept. With a
            // buffer manager, every page, including the first, comes from getNextBuffer. When
            // shouldBuffer is true, rows are available only after setQueryResult.
            if (!shouldBuffer)
            {
                String jobId = queryResults.getJobReference().getJobId();
                if (null != jobId)
                {
                    m_bufferManager = new BQBufferManager(m_logger, conn, jobId);
                }
                else
                {
                    throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_JOB_GET_ERR.name());
                }
            }
        }
        else
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_JOB_TABLE_SCHEMA.name());
        }
    }

    /**
     * Constructor. Creates a new BQResultSet for DryRun results (not the actual query results). Only columns
     * will be set since it doesn't have any data.
     *
     * @param logger - JPC logger
     * @param conn - The Connection
     * @param job - bigquery Job
     * @throws ErrorException - Application exception
     */
    public BQResultSet(ILogger logger, BQConnection conn, Job job) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger, conn, job);
        m_logger = logger;
        m_columns = new ArrayList<ColumnMetadata>();
        m_connectionOptions = conn.getSettings();
        m_currPageRowNum = -1;

        // A job without configuration gets the schema error. A job that is not a dry run gets no
        // columns and no error.
        if (null == job.getConfiguration())
        {
           throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_JOB_TABLE_SCHEMA.name());
        }
        else if (null != job.getConfiguration().getDryRun() && job.getConfiguration().getDryRun())
        {
            // Each link of the statistics chain is checked, so a partly filled job gives the
            // schema error instead of a NullPointerException.
            if (null == job.getStatistics() || null == job.getStatistics().getQuery()
                || null == job.getStatistics().getQuery().getSchema() || null == job.getStatistics().getQuery().getSchema().getFields())
            {
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_JOB_TABLE_SCHEMA.name());
            }
            else
            {
                TableSchema schema = job.getStatistics().getQuery().getSchema();
                initializeColumns(schema.getFields());
            }
        }
    }

    @Override
    public void close()
    {
        try
        {
            // closeCursor comes from the base class. Any ErrorException it throws is dropped, so
            // close itself never throws one.
            closeCursor();
        }
        catch (ErrorException e)
        {
            // Can't do anything here.
        }
    }

    @Override
    public boolean getData(int columnIndex, long startIndex, long substringLength, DataWrapper dataWrapper) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, columnIndex, startIndex, substringLength, dataWrapper);
        // Get the data...
        TableCell cell = m_rowData.get(columnIndex);
        Object data = cell.getV();
        boolean truncatedData = false;
        // The column's declared JDBC type selects the conversion below; for repeated values it is
        // replaced.
        int dataType = m_columns.get(columnIndex).getTypeMetadata().getType();
        // Is the data NULL?
        if (Data.isNull(data))
        {
            // null is basically a false here, as we cannot fully determine its type.
            dataWrapper.setNull((short)dataType);

        }
        else
        {
            // NOTE: BigQuery honors the column types, but the resulting data
            // appears to always be in the data element.
            // Even repeated data will be a string, so we will do our best here.

            Object scalarValue = null;
            // Every branch first reduces the cell to text, and the switch then parses that text.
            String value;
            // Convert the data...
            if (data instanceof ArrayMap)
            {
                // It sometimes returns a map.
                value = data.toString();
            }
            else if (data instanceof ArrayList)
            {
                // Repeated fields are loaded as a string.
                dataType = java.sql.Types.VARCHAR;
                // A repeated value is returned as its list's toString and typed as VARCHAR,
                // whatever type the column declares.
                value = data.toString();
            }
            else
            {
                // Any other non-null cell is cast to String.
                value = (String)data;
            }

            switch (dataType)
            {
                case java.sql.Types.BIGINT:
                    // BigInteger accepts only an optional sign and digits, so text such as 12.0
                    // throws NumberFormatException.
                    scalarValue = (Object)new BigInteger(value);
                    dataWrapper.setBigInt((BigInteger)scalarValue);
                    break;
                case java.sql.Types.BOOLEAN:
                    // parseBoolean yields true only for "true" in any letter case; "1" or "yes"
                    // become false.
                    scalarValue = (Object)Boolean.parseBoolean(value);
                    dataWrapper.setBoolean((Boolean)scalarValue);
                    break;
                case java.sql.Types.DECIMAL:
                case java.sql.Types.NUMERIC:
                    ConversionResult conversionResult = new ConversionResult();
                    // CharConverter receives the fixed arguments 38 and 9. Unreadable text leaves
                    // INVALID_CHAR_VAL_FOR_CAST in conversionResult, which is posted as a warning
                    // only when a listener is attached.
                    scalarValue = CharConverter.toExactNum(value, conversionResult, (short)38, (short)9);
                    dataWrapper.setNumeric((BigDecimal)scalarValue);
                    if (ConversionResult.TypeConversionState.INVALID_CHAR_VAL_FOR_CAST.equals(conversionResult.getState())
                        && null != getWarningListener())
                    {
                        getWarningListener().postWarning(
                            new Warning(WarningCode.GENERAL_WARNING, 101, BQMessageKey.RESULT_NUMERIC_INVALID_CHAR_VAL.name()));
                    }
                    break;
                case java.sql.Types.DOUBLE:
                    scalarValue = (Object)Double.parseDouble(value);
                    dataWrapper.setDouble((double)scalarValue);
                    break;
                case java.sql.Types.VARCHAR:
                    // Applies startIndex and substringLength to the text and reports whether the
                    // output was cut short; getData returns that flag.
                    truncatedData = DSITypeUtilities.outputVarCharStringData(value, dataWrapper, startIndex, substringLength);
                    break;
                case java.sql.Types.VARBINARY:
                    // The cell text is decoded from Base64 and then sliced by start and length the
                    // same way as VARCHAR.
                    byte[] binaryData = DatatypeConverter.parseBase64Binary(data.toString());
                    truncatedData = DSITypeUtilities.outputVarBinary(binaryData, dataWrapper, startIndex, substringLength);
                    break;
                case java.sql.Types.DATE:

                    try
                    {
                        // A new formatter is built on each call. parse reads the leading date in
                        // the JVM default time zone, so 2020-01-15 becomes local midnight of that
                        // day.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = sdf.parse(value);
                        scalarValue = (Object)new java.sql.Date(date.getTime());
                        dataWrapper.setDate((java.sql.Date)scalarValue);
                    }
                    catch (ParseException e)
                    {
                        throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_DATE_PARSE_ERR.name(), e.getMessage());
                    }
                    break;
                case java.sql.Types.TIME:
                    ConversionResult conversionTimeResult = new ConversionResult();
                    // CharConverter receives 6 and null. The resulting state selects at most one
                    // warning: invalid text, overflow, or fractional truncation rounded down, each
                    // posted only if a listener exists.
                    scalarValue = (Object)CharConverter.toTime(value, conversionTimeResult, (short)6, null);
                    dataWrapper.setTime((Time)scalarValue);

                    if (ConversionResult.TypeConversionState.INVALID_CHAR_VAL_FOR_CAST.equals(conversionTimeResult.getState()))
                    {
                        if (null != getWarningListener())
                        {
                            getWarningListener().postWarning(
                                new Warning(WarningCode.GENERAL_WARNING, 101, BQMessageKey.RESULT_TIME_INVALID_CHAR_VAL.name()));
                        }
                    }
                    else if(ConversionResult.TypeConversionState.DATETIME_OVERFLOW.equals(conversionTimeResult.getState()))
                    {
                        if (null != getWarningListener())
                        {
                            getWarningListener().postWarning(
                                new Warning(WarningCode.GENERAL_WARNING, 101, BQMessageKey.RESULT_TIME_DATETIME_OVERFLOW.name()));
                        }
                    }
                    else if (ConversionResult.TypeConversionState.FRAC_TRUNCATION_ROUNDED_DOWN.equals(conversionTimeResult.getState())
                        && null != getWarningListener())
                    {
                        getWarningListener().postWarning(
                            new Warning(WarningCode.FRACTIONAL_TRUNCATION, 101, BQMessageKey.RESULT_TIME_FRAC_TRUNCATION_ROUNDED_DOWN.name()));
                    }
                     break;
                case java.sql.Types.TIMESTAMP:
                    // Double.valueOf accepts exponent form, so text like 1.4E9 is read as
                    // 1400000000 before conversion.
                    scalarValue = (Object)BQCoreUtils.convertUnixToTimestamp(Double.valueOf(value));
                    dataWrapper.setTimestamp((Timestamp)scalarValue);
                    break;
            }
        }
        // Only the VARCHAR and VARBINARY branches can set this flag. A type not handled by the
        // switch leaves dataWrapper untouched and returns false.
        return truncatedData;
    }

    @Override
    public long getRowCount()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Reads the total from the current page, so m_bqResults must be set.
        return m_bqResults.getTotalRows().longValue();
    }

    @Override
    public ArrayList<ColumnMetadata> getSelectColumns()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        return m_columns;
    }

    @Override
    public boolean hasMoreRows()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // True while at least one row remains after the current one. With a total of 5, index 3
        // gives 4 < 5, which is true; index 4 gives 5 < 5, which is false.
        return (m_currOverallRowNum + 1) < m_bqResults.getTotalRows().longValue();
    }

    @Override
    public boolean hasRowCount()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        return true;
    }

    /**
     * Replaces the current page. doMoveToNextRow calls it with each buffer, and it is the only way
     * rows arrive when no buffer manager exists.
     */
    public void setQueryResult(GetQueryResultsResponse queryResponse)
    {
        LogUtilities.logFunctionEntrance(m_logger);
        m_bqResults = queryResponse;
    }

    @Override
    protected void doCloseCursor() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // With these reset and the page and buffer manager cleared, a later doMoveToNextRow starts
        // at index 0 and then returns false.
        m_hasStartedFetch = false;
        m_currOverallRowNum = 0;
        m_bqResults = null;
        if (null != m_bufferManager)
        {
            // The manager is stopped and cleaned up, then nulled so that a second close skips this
            // block.
            m_bufferManager.stop();
            m_bufferManager.cleanUp();
            m_bufferManager = null;
        }
    }

    @Override
    protected boolean doMoveToNextRow() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // If this is the first fetch, then it ought to be 0.
        if (!m_hasStartedFetch)
        {
            m_hasStartedFetch = true;
            m_currOverallRowNum = 0;
        }
        else
        {
            m_currOverallRowNum++;
        }

        // This would happen if preparing to look at the second page.
        if (null == m_bqResults)
        {
            // No page and no buffer manager means there are no rows to read.
            if (null == m_bufferManager)
            {
                return false;
            }
            // The first page, and any page after a reset, is fetched lazily here.
            setQueryResult(m_bufferManager.getNextBuffer());
        }
        // Are we out of rows, and if so, are we out of pages?
        if (m_currOverallRowNum >= m_bqResults.getTotalRows().longValue())
        {
            // Then this is the last row of the last page.
            if (null != m_bufferManager)
            {
                // Once the last row is passed the manager is stopped. m_bqResults is kept, so
                // getRowCount still works.
                m_bufferManager.stop();
            }
            // We're done, so no need to read the buffer.
            return false;
        }
        else if (m_currPageRowNum + 1 >= m_bqResults.getRows().size())
        {
            // If we are on a subsequent page, we'll need to get a new buffer
            setQueryResult(m_bufferManager.getNextBuffer());
            // Reset the current row so that it starts at 0
            m_currPageRowNum = 0;
        }
        else
        {
            // WE are not on a subsequent page, just increase the current
            // page row number.
            m_currPageRowNum++;
        }

        // Update the row data.
        TableRow row = m_bqResults.getRows().get(m_currPageRowNum);
        // Example with pages of 2 rows and a total of 3. The first three calls move (overall,
        // page) to (0, 0), then (1, 1), then overall 2 where 1+1 >= 2 loads a new page at page row
        // 0. The fourth call finds 3 >= 3 and returns false.
        m_rowData = row.getF();
        return true;
    }

    /*
     * Gets the columns and their metadata in the result set.
     * @param fields - The list of columns to initialize
     */
    private void initializeColumns(List<TableFieldSchema> fields) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, fields);
        // Clearing first means a repeated call replaces the columns rather than appending to them.
        m_columns.clear();
        int colPos = 0;
        // Get the metadata columns
        for (TableFieldSchema field : fields)
        {
            BQColumnMetadata colMeta = new BQColumnMetadata(
                m_connectionOptions.m_projectId, null, null, field, m_connectionOptions);
            // Positions are 1-based, so the first field gets 1.
            colMeta.setPosition(++colPos);
            m_columns.add(colMeta);
        }
    }
}
