/*
 * Presents the rows of a BigQuery query job as a driver result set, turning each cell into an SQL
 * value stored in a DataWrapper. The first constructor builds column metadata from a
 * GetQueryResultsResponse schema and, unless the set is auto fetch, creates a BQBufferManager for
 * the job; the second builds only columns from a dry run job's statistics. doMoveToNextRow
 * advances either through Avro GenericRecords from the buffer manager or through pages of
 * TableCell lists. getData reads the current row by the same branch and converts scalars with
 * getDataHTAPI or getDataOldAPI, while repeated and record columns become text through the
 * avro*ToString helpers. The row counters and current row are shared state, so getData reads
 * whatever row the last successful doMoveToNextRow loaded.
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.dsi.dataengine.impl.DSISimpleResultSet;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.googlebigquery.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.metadata.BQColumnMetadata;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.googlebigquery.utils.BQCoreUtils;
import com.ralrerix.googlebigquery.shaded.google.api.client.util.Data;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.GetQueryResultsResponse;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.Job;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.JobConfiguration;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.JobReference;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.JobStatistics;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableCell;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableFieldSchema;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableSchema;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.Conversions;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.LogicalTypes;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.LogicalTypes.Decimal;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.Schema;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.Schema.Field;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.generic.GenericArray;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.generic.GenericRecord;
import com.ralrerix.googlebigquery.shaded.org.apache.avro.generic.IndexedRecord;
import com.ralrerix.googlebigquery.shaded.org.joda.time.DateTime;
import com.ralrerix.googlebigquery.shaded.org.joda.time.LocalDate;
import com.ralrerix.googlebigquery.shaded.org.joda.time.chrono.ISOChronology;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.Warning;
import com.ralrerix.googlebigquery.support.WarningCode;
import com.ralrerix.googlebigquery.support.conv.CharConverter;
import com.ralrerix.googlebigquery.support.conv.ConversionResult;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;

public class BQResultSet extends DSISimpleResultSet
{
    /**
     * Columns in select order; getData indexes this list with a zero based columnIndex, while
     * initializeColumns gives each entry a one based position.
     */
    private final ArrayList<ColumnMetadata> m_columns = new ArrayList<ColumnMetadata>();

    private final BQConnectionOptions m_connectionOptions;

    /**
     * Current page of rows on the legacy path; null until doMoveToNextRow loads the first page,
     * and set back to null by doCloseCursor.
     */
    private GetQueryResultsResponse m_bqResults;
    /**
     * Number of rows already handed out; compared against m_totalRowCount to end iteration.
     */
    private long m_currOverallRowNum;
    /**
     * Index into the current page's rows; it starts at -1 so that the first increment lands on row
     * 0.
     */
    private int m_currPageRowNum;
    /**
     * Total reported by the query response; the dry run constructor never sets it, so it stays 0
     * and that set yields no rows.
     */
    private long m_totalRowCount;
    /**
     * Cells of the current row on the legacy path, read by column position.
     */
    private List<TableCell> m_rowData;
    /**
     * Current Avro record on the HTAPI path, read by column name.
     */
    private GenericRecord m_row;

    private final ILogger m_logger;
    /**
     * Created only by the first constructor when the set is not auto fetch, and set back to null
     * by doCloseCursor.
     */
    private BQBufferManager m_bufferManager;
    /**
     * One millisecond is 1,000,000 nanoseconds.
     */
    private static final int MILLIS_TO_NANOS_MULTIPLIER = 1000000;

    public BQResultSet(final ILogger logger, BQConnection connection, GetQueryResultsResponse queryResult, boolean isAutoFetchResultSet) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger, connection, queryResult, isAutoFetchResultSet);

        m_bqResults = null;
        m_currOverallRowNum = 0;
        m_logger = logger;
        m_connectionOptions = connection.getSettings();
        m_currPageRowNum = -1;
        // The total is read once here; hasMoreRows, getRowCount and doMoveToNextRow all work from
        // this value.
        m_totalRowCount = queryResult.getTotalRows().longValue();

        TableSchema tableSchema = queryResult.getSchema();
        // Without a field list there are no columns to describe, so construction fails with the
        // schema error.
        if ((null == tableSchema) || (null == tableSchema.getFields()))
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_JOB_TABLE_SCHEMA.name());
        }

        initializeColumns(tableSchema.getFields());

        // Not an auto fetch result set: rows are fetched through the buffer manager
        if(!isAutoFetchResultSet)
        {
            JobReference job = queryResult.getJobReference();
            String jobId = job.getJobId();
            // The buffer manager fetches further rows by job id, so a response without one cannot
            // be read past this point and fails here.
            if(null == jobId)
            {
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_JOB_GET_ERR.name()); 
            }
            
            // The job location goes along with the id; the manager is stopped in doMoveToNextRow
            // once all rows are read, and stopped and cleaned up in doCloseCursor.
            m_bufferManager = new BQBufferManager(m_logger, connection, jobId, job.getLocation());
            
        }
    }

    /*
     * Builds a result set without rows; a dry run job only provides the result schema
     */
    public BQResultSet(final ILogger logger, BQConnection connection, Job dryRunJobResult) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger, connection, dryRunJobResult);

        m_bqResults = null;
        m_currOverallRowNum = 0;
        m_logger = logger;
        m_connectionOptions = connection.getSettings();
        // m_totalRowCount is not set and no buffer manager is created, so this result set
        // describes columns only and hasMoreRows is false from the start.
        m_currPageRowNum = -1;

        // A missing configuration fails with the same schema error as a missing schema.
        JobConfiguration jobConfig = dryRunJobResult.getConfiguration();
        if(null == jobConfig)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_JOB_TABLE_SCHEMA.name());            
        }

        // if the job is indeed dry run, we will initialize it with result schema
        if((null != jobConfig.getDryRun()) && (jobConfig.getDryRun()))
        {
            JobStatistics jobStat = dryRunJobResult.getStatistics();
            if((null == jobStat) || (null == jobStat.getQuery()) || (null == jobStat.getQuery().getSchema()) || (null == jobStat.getQuery().getSchema().getFields()))
            {
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_JOB_TABLE_SCHEMA.name());
            }

            // When the dry run flag is null or false, no columns are built and m_columns stays
            // empty.
            initializeColumns(jobStat.getQuery().getSchema().getFields());
        }
    }

    /**
     * Any ErrorException raised while closing the cursor is swallowed, so callers of close never
     * see it.
     */
    @Override
    public void close()
    {
        try
        {
            closeCursor();
        }
        catch (ErrorException e)
        {
            // suppressing exceptions
        }
    }

    /**
     * Reads a cell of the current row. If either HTAPI option is set and the buffer manager is
     * reading through HTAPI, the value comes from m_row by column name, otherwise from m_rowData
     * by position; this is the same test doMoveToNextRow uses to pick where the row came from. A
     * Java null or the client library's Data null marker becomes an SQL null and returns false.
     * Repeated and record columns are written as text; other columns go to a type specific
     * converter whose boolean result is returned.
     */
    @Override
    public boolean getData(int columnIndex, long columnOffset, long requestedSize, DataWrapper data) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, columnIndex, columnOffset, requestedSize, data);

        BQColumnMetadata targetColumn = (BQColumnMetadata) m_columns.get(columnIndex);
        
        TypeMetadata bqTypeInfo = targetColumn.getTypeMetadata();
        short sqlType = bqTypeInfo.getType();

        Object value = null;
        // LIO may be enabled with fallback legacy API
        if( (m_connectionOptions.m_forceHTAPI || m_connectionOptions.m_enableHighThroughPutAPI) && m_bufferManager.isHTAPIReading() )
        {
            value = m_row.get(targetColumn.getName());
        }
        else
        {
            value = m_rowData.get(columnIndex).getV();
        }

        // check for a database NULL (NULL vs 'NULL')
        if ((null == value) || Data.isNull(value))
        {
            data.setNull(sqlType);
            return false;
        }

        // Only the legacy branch below uses this string form.
        String strValue = value.toString();

        // LIO may be enabled with fallback legacy API
        if( (m_connectionOptions.m_forceHTAPI || m_connectionOptions.m_enableHighThroughPutAPI) && m_bufferManager.isHTAPIReading() )
        {
            // Arrays are rendered through avroToString; an Avro array of 1 and 2 becomes
            // {"v":[{"v":"1"},{"v":"2"}]}.
            if (targetColumn.isRepeated())
            {
                StringBuilder buffer = new StringBuilder();                
                return DSITypeUtilities.outputVarCharStringData(avroToString(value, Schema.Type.ARRAY, buffer), data, columnOffset, requestedSize);
            }

            if (targetColumn.isRecord())
            {
                StringBuilder buffer = new StringBuilder();                
                return DSITypeUtilities.outputVarCharStringData(avroToString(value, Schema.Type.RECORD, buffer), data, columnOffset, requestedSize);
            }

            // The Avro field schema is passed along because the decimal conversion in getDataHTAPI
            // needs it.
            return getDataHTAPI(sqlType, bqTypeInfo, columnOffset, requestedSize, data, value, m_row.getSchema().getField(targetColumn.getName()));
        }
        
        // On the legacy path nested values are written as the TableCell's own toString text.
        if (targetColumn.isRepeated() || targetColumn.isRecord())
        {
            return DSITypeUtilities.outputVarCharStringData(m_rowData.get(columnIndex).toString(), data, columnOffset, requestedSize);
        }
        
        // The type name is passed so that TIMESTAMP can be told apart from other types that map to
        // Types.TIMESTAMP.
        return getDataOldAPI(sqlType, bqTypeInfo.getTypeName(), columnOffset, requestedSize, data, strValue);
    }

    @Override
    public long getRowCount()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        return m_totalRowCount;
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
        return (m_currOverallRowNum < m_totalRowCount);
    }

    @Override
    public boolean hasRowCount()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        return true;
    }

    /**
     * Replaces the current page; doMoveToNextRow calls this with each buffer it takes from the
     * manager.
     */
    public void setQueryResult(GetQueryResultsResponse queryResult)
    {
        LogUtilities.logFunctionEntrance(m_logger);
        m_bqResults = queryResult;
    }

    @Override
    protected void doCloseCursor() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // Only the overall counter and page are reset here; the buffer manager is stopped, cleaned
        // up and dropped, so a second close finds it null and skips it.
        m_currOverallRowNum = 0;
        m_bqResults = null;
        if(null != m_bufferManager)
        {
            m_bufferManager.stop();
            m_bufferManager.cleanUp();
            m_bufferManager = null;
        }
    }

    @Override
    protected boolean doMoveToNextRow() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // Once every reported row has been returned, fetching is stopped and false is returned;
        // later calls keep returning false.
        if (m_currOverallRowNum >= m_totalRowCount)
        {
            if (null != m_bufferManager)
            {
                m_bufferManager.stop();
            }
            return false;
        }

        // LIO may be enabled with fallback legacy API
        if((m_connectionOptions.m_forceHTAPI || m_connectionOptions.m_enableHighThroughPutAPI) && m_bufferManager.isHTAPIReading() )
        {
            // One record per call; a null before the expected count is reached is an error naming
            // both counts, for example "Expecting 100 rows but retrieved only 40".
            m_row = m_bufferManager.getNextRow();
            if(null == m_row)
            {
                m_bufferManager.stop();
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_STREAM_GET_ERR.name(), "Expecting " + m_totalRowCount + " rows but retrieved only " + m_currOverallRowNum);
            }
        }
        else // Using legacy API
        {
            if (null == m_bqResults)
            {
                // The first call on the legacy path loads the first page here, with
                // m_currPageRowNum still at -1.
                setQueryResult(m_bufferManager.getNextBuffer());
            }
    
            // If we have used all of the rows in the current buffer, we get the next one.
            int nextPageRowNum = m_currPageRowNum + 1;
            // With a 3 row page the index goes 0, 1, 2; on the fourth call nextPageRowNum is 3,
            // which is not below 3, so the next buffer is loaded and the index restarts at 0.
            if (nextPageRowNum < m_bqResults.getRows().size())
            {
                m_currPageRowNum += 1;
            }
            else
            {
                setQueryResult(m_bufferManager.getNextBuffer());
                m_currPageRowNum = 0;
            }
            // The row's cells are in schema order, which matches the order of m_columns.
            m_rowData = m_bqResults.getRows().get(m_currPageRowNum).getF();
        }

        // advance the overall row index
        m_currOverallRowNum += 1;
        return true;
    }

    /**
     * Clearing first keeps a second call from appending duplicates; the first column gets position
     * 1, the second 2, and so on, and each uses the connection's project id.
     */
    private void initializeColumns(List<TableFieldSchema> columns) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, columns);

        m_columns.clear();
        int pos = 0;
        for (TableFieldSchema column : columns)
        {
            BQColumnMetadata metadata = new BQColumnMetadata(m_connectionOptions.m_projectId, null, null, column, m_connectionOptions);
            metadata.setPosition(++pos);
            m_columns.add(metadata);
        }
    }

    /**
     * Legacy values arrive as strings, so each case parses them. Only the VARBINARY and VARCHAR
     * cases return the output helper's result; every other case returns false.
     */
    private boolean getDataOldAPI(short sqlType, String typeName, long columnOffset, long requestedSize, DataWrapper data, String strValue) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);

        switch (sqlType)
        {
            case Types.BIGINT:
                // BigInteger accepts any length of digits, so no range check is needed here.
                BigInteger bigIntValue = new BigInteger(strValue);
                data.setBigInt(bigIntValue);
                break;

            case Types.VARBINARY:
                // BYTES values arrive base64 encoded
                byte[] binaryValue = DatatypeConverter.parseBase64Binary(strValue);

                return DSITypeUtilities.outputVarBinary(binaryValue, data, columnOffset, requestedSize);

            case Types.DECIMAL:
            case Types.NUMERIC:
                ConversionResult convertResult = new ConversionResult();
                // Parsed with precision 38 and scale 9; the value is stored even when the
                // conversion reports invalid characters, and a warning is posted only if a
                // listener is registered.
                BigDecimal numericValue = CharConverter.toExactNum(strValue, convertResult, (short) 38, (short) 9);
                data.setNumeric(numericValue);
                if (ConversionResult.TypeConversionState.INVALID_CHAR_VAL_FOR_CAST.equals(convertResult.getState()))
                {
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, 101, BQMessageKey.RESULT_NUMERIC_INVALID_CHAR_VAL.name()));
                    }
                }
                break;

            case Types.DOUBLE:
                // Double.parseDouble also accepts "NaN", "Infinity" and "-Infinity".
                double doubleValue = Double.parseDouble(strValue);
                data.setDouble(doubleValue);
                break;

            case Types.VARCHAR:
                return DSITypeUtilities.outputVarCharStringData(strValue, data, columnOffset, requestedSize);

            case Types.BOOLEAN:
                // Boolean.parseBoolean yields true only for "true" in any letter case and false
                // for anything else.
                data.setBoolean(Boolean.parseBoolean(strValue));
                break;

            case Types.TIMESTAMP:
                if (typeName.equals("TIMESTAMP"))
                {
                    // The string is parsed as a double and handed to
                    // BQCoreUtils.convertUnixToTimestamp.
                    Timestamp timestampValue = BQCoreUtils.convertUnixToTimestamp(Double.parseDouble(strValue));
                    data.setTimestamp(timestampValue);
                }
                else
                {
                    // DATETIME uses ISO-8601 format, so replace 'T' with blank
                    // if it exists.
                    Timestamp timestampValue = Timestamp.valueOf(strValue.replace('T', ' '));
                    data.setTimestamp(timestampValue);
                }
                break;

            case Types.DATE:
                try
                {
                    // The parsed date falls at midnight in the JVM's default time zone; a
                    // ParseException becomes the driver's date parse error.
                    String pattern = "yyyy-MM-dd";
                    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                    Date dateValue = dateFormat.parse(strValue);
                    data.setDate(new java.sql.Date(dateValue.getTime()));
                }
                catch (ParseException e)
                {
                    throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.RESULT_DATE_PARSE_ERR.name(), e.getMessage());
                }
                break;

            case Types.TIME:
                ConversionResult conversionResult = new ConversionResult();
                // Six fractional second digits are kept; each conversion state posts its own
                // warning, and only when a listener exists.
                short fSecPrecision = 6;
                Time time = CharConverter.toTime(strValue, conversionResult, fSecPrecision, null);
                data.setTime(time);
                if (ConversionResult.TypeConversionState.INVALID_CHAR_VAL_FOR_CAST.equals(conversionResult.getState()))
                {
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, 101, BQMessageKey.RESULT_TIME_INVALID_CHAR_VAL.name()));
                    }
                }
                else if (ConversionResult.TypeConversionState.DATETIME_OVERFLOW.equals(conversionResult.getState()))
                {
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING, 101, BQMessageKey.RESULT_TIME_DATETIME_OVERFLOW.name()));
                    }
                }
                else if (ConversionResult.TypeConversionState.FRAC_TRUNCATION_ROUNDED_DOWN.equals(conversionResult.getState()))
                {
                    if (null != getWarningListener())
                    {
                        getWarningListener().postWarning(new Warning(WarningCode.FRACTIONAL_TRUNCATION, 101, BQMessageKey.RESULT_TIME_FRAC_TRUNCATION_ROUNDED_DOWN.name()));
                    }               
                }
            default:
                break;
        }

        return false;
    }

    /**
     * HTAPI values are already typed Avro objects, so most cases cast instead of parsing; a value
     * of another runtime type fails the cast with a ClassCastException.
     */
    private boolean getDataHTAPI(short sqlType, TypeMetadata targetTypeRef, long columnOffset, long requestedSize, DataWrapper data, Object value, Field targetFieldRef) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);

        String typeName = targetTypeRef.getTypeName();

        switch (sqlType)
        {
            case Types.BIGINT:
                data.setBigInt((long)value);
                break;

            case Types.VARBINARY:
                // The duplicate has its own position, so reading it leaves the record's buffer
                // untouched.
                ByteBuffer avroBuffer = ((ByteBuffer)value).duplicate();
                // Only the bytes between the buffer's position and limit are returned.
                byte[] outputBinBuff = new byte[avroBuffer.remaining()];
                avroBuffer.get(outputBinBuff);
                data.setVarBinary(outputBinBuff);
                break;

            case Types.NUMERIC:
            case Types.DECIMAL: 
                {                       
                    Conversions.DecimalConversion converter = new Conversions.DecimalConversion();

                    BigDecimal bigDecimalValue = null;
                    // The decimal logical type is rebuilt from the column's precision and scale,
                    // and the position is reset so the conversion reads the bytes from index 0.
                    Decimal decimalTypeRef = LogicalTypes.decimal(targetTypeRef.getPrecision(), targetTypeRef.getScale());
                    ByteBuffer tmp = (ByteBuffer)value;
                    tmp.position(0);
                    bigDecimalValue = converter.fromBytes(tmp, targetFieldRef.schema(), decimalTypeRef);
                    data.setNumeric(bigDecimalValue);
                }
                break;

            case Types.DOUBLE:
                data.setDouble((double)value);
                break;

            case Types.VARCHAR:
                return DSITypeUtilities.outputVarCharStringData(value.toString(), data, columnOffset, requestedSize);

            case Types.BOOLEAN:
                data.setBoolean((boolean)value);
                break;

            case Types.TIMESTAMP:
            {
                if (typeName.equals("TIMESTAMP"))
                {
                    // the integer value is micro-seconds
                    double microSeconds = ((Long)value).doubleValue();
                    // For example, 1,500,000 microseconds become 1.5 seconds before the Unix
                    // conversion.
                    double secs = microSeconds/1000000.0d;
                    Timestamp timestampValue = BQCoreUtils.convertUnixToTimestamp(secs);
                    data.setTimestamp(timestampValue);
                }
                else
                {
                    // DATETIME uses ISO-8601 format, so replace 'T' with blank
                    // if it exists.
                    Timestamp timestampValue = Timestamp.valueOf(value.toString().replace('T', ' '));
                    data.setTimestamp(timestampValue);
                }
            }
            break;

            case Types.TIME:
            {
                // Abs value is micro-secs time value
                Long absTimeValue = (long)value;

                // milliseconds
                Long intMilliSecs = absTimeValue / 1000;
                // For 3,723,000,500 microseconds: milliseconds are 3,723,000, hour is 3,723,000 /
                // 3,600,000 = 1, minute is 62 % 60 = 2, second is 3,723 % 60 = 3, and nanoseconds
                // are 500 * 1000 = 500,000.
                int hour = (int)((intMilliSecs / (1000*60*60)) % 24);
                int minute = (int)((intMilliSecs / (1000*60)) % 60);
                int second = (int)((intMilliSecs / 1000) % 60);
                int nanoSeconds = (int)(absTimeValue % 1000000 * 1000);

                data.setTime(hour, minute, second, nanoSeconds);
            }
            break;

            case Types.DATE:
            {
                // The Avro value is a day count from the epoch. Subtracting the default zone's raw
                // offset makes the instant fall at local midnight; with a +1 hour offset, day 1
                // gives 86,400,000 - 3,600,000 = 82,800,000 ms, which is 00:00 local on day 1. The
                // resulting LocalDate is then turned into a java.sql.Date.
                long timeZoneOffset = TimeZone.getDefault().getRawOffset();
                Long days = (Integer)value * 86400000L - timeZoneOffset;                    
                DateTime ISODate_NoTZ = new DateTime(days, ISOChronology.getInstance());
                LocalDate localDate = ISODate_NoTZ.toLocalDate();
                java.sql.Date sqlDate = new java.sql.Date(localDate.toDate().getTime());
                data.setDate(sqlDate);
            }
            break;

            default:
                break;
        }

        return false;
    }

    /**
     * Writes the elements between "[" and "]", separated by commas, each one rendered through
     * avroToString with the array's element type. The return value is the whole shared buffer, not
     * just the array part.
     */
    private <T> String avroArrayToString(Object value, StringBuilder buffer)
    {
        GenericArray<T> array = (GenericArray<T>)value;  
        buffer.append("[");

        int counter = 0;

        Schema.Type schematype = array.getSchema().getElementType().getType();

        for (T element : array)
        {
            if(null != element)
            {
                avroToString(element, schematype, buffer);
            }
            else
            {
                buffer.append(array.hashCode());
            }

            counter += 1;
            if(counter < array.size())
            {

                buffer.append(",");
            }
        }

        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Wraps one value as {"v":...}. Arrays and records recurse, so a record element becomes
     * {"v":{"f":[...]}}; a scalar is quoted through its toString, so 5 becomes {"v":"5"}, and a
     * null scalar becomes {"v":null}.
     */
    private <T> String avroToString(T element, Schema.Type elementSchemaType, StringBuilder buffer)
    {
        buffer.append("{");
        buffer.append("\"v\":");
        if(Schema.Type.ARRAY == elementSchemaType)
        {
            avroArrayToString((GenericArray<T>)element, buffer);
        }
        else if(Schema.Type.RECORD == elementSchemaType)
        {
            avroStructToString((IndexedRecord)element, buffer);
        }
        else
        {
            if(null != element)
            {
                buffer.append("\"");
                buffer.append(element);
                buffer.append("\"");
            }
            else
            {
                buffer.append(element);
            }
        }
        buffer.append("}");

        return buffer.toString();
    }

    /**
     * Writes {"f":[...]} with one avroToString entry per field, in schema order. For a union
     * field, each non-NULL branch is written, with the NULL type used when the value is null; a
     * record with a=1 and b null in a union of null and long gives {"f":[{"v":"1"},{"v":null}]}.
     */
    private String avroStructToString(IndexedRecord record, StringBuilder buffer)
    {
        List<Schema.Field> recordFields = record.getSchema().getFields();
        buffer.append("{");
        buffer.append("\"f\":[");
        int recordFieldSize = recordFields.size();
        for(int i = 0; i < recordFieldSize; i++)
        {
            Schema fieldSchema = recordFields.get(i).schema();
            if(Schema.Type.UNION == fieldSchema.getType())
            {
                for(Schema s : fieldSchema.getTypes())
                {
                    Schema.Type t = s.getType();
                    if(Schema.Type.NULL != t)
                    {
                        avroToString(record.get(i), (null == record.get(i)) ? Schema.Type.NULL : t, buffer);
                    }
                }
            }
            else
            {
                avroToString(record.get(i), fieldSchema.getType(), buffer);
            }

            if(i < recordFieldSize - 1)
            {
                buffer.append(",");
            }
        }
        buffer.append("]}");

        return buffer.toString();
    }
}
