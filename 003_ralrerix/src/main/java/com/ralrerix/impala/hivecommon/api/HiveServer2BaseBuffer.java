package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.utilities.StringConverter;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.IServerVersion;
import com.ralrerix.impala.hivecommon.IServerVersionUtils;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TFetchResultsResp;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class is a superclass for all buffers for holding fetching data of each
 * TFetchResultsResp.
 *
 */

public abstract class HiveServer2BaseBuffer implements IHiveServerBuffer {
    /**
     * Captured once when the class is loaded, so time-only values get the load day's date, not the
     * day they are parsed.
     */
    private static final Date today = Calendar.getInstance().getTime();
    public TFetchResultsResp m_hiveServer2Buffer = null;

    protected int m_numRows = 0;
    public ILogger m_logger = null;
    
    protected HiveJDBCSettings m_settings;  // Hive JDBC's property setting object

    public HiveServer2BaseBuffer(ILogger logger, HiveJDBCSettings settings) {
        m_logger = logger;
        m_settings = settings ;
    }

    /**
     * Final so the order is fixed: the row count is set before subclass initialization runs.
     */
    @Override
    public final void initializeBuffer() throws ErrorException {
        setNumRows();
        handleInitializeBuffer();
    }

    // This method is reserved for subclass to override, especially for some
    // methods need to add some special logic when being invoked.
    protected abstract void handleInitializeBuffer() throws ErrorException;

    /**
     * Used to get data of specified column in server side for different version.
     *
     * @param columnIdx  index of column in the result set.
     * @param sizeOffset offset of wrapper, the array index in data wrapper.
     * @param length     how long the buffer is length of Object
     * @param dataValue  an instance used to store this column's data
     * @param rowNumber  which row index column's in
     * @param dataType   which corresponding type of this column
     * @return the result reported by the implementation.
     */
    public abstract boolean getData(int columnIdx, long sizeOffset, long length, DataWrapper dataValue, int rowNumber, short dataType, String dataTypeName,
            HiveJDBCSettings settings) throws ErrorException;

    /**
     * Get the number of columns for this buffer.
     *
     * @return
     */
    public abstract int getNumColumns();

    /**
     * Fetch the number of rows in this hiveServer2Buffer. Need to be implemented
     * for different version of m_hiveServer2Buffer.
     */
    protected abstract void setNumRows() throws ErrorException;

    /**
     * This method is used to indicate a possible value adjustment at the end of
     * one row.
     */
    public void parseRow(int rowIdx) throws ErrorException {
    }

    /**
     * Get the total number of rows in buffer.
     *
     * @return
     */
    public int getNumRowsInBuffer() {
        return m_numRows;
    }

    /**
     * Get the thrift obj.
     *
     * @return
     */
    public TFetchResultsResp getHiveServer2Buffer() {
        return m_hiveServer2Buffer;
    }

    /**
     * Check if whether a new hiveServer2Buffer need to be stored.
     * 
     * @param rowIdx
     * @return
     * @throws ErrorException
     */
    public boolean isGetNextBuffer(int rowIdx) throws ErrorException {
        // True once the index reaches the row count; for example, with 100 rows, index 100 needs
        // the next buffer. An empty buffer always returns true.
        if (rowIdx >= m_numRows) {
            return true;
        }
        return false;
    }

    /**
     * This method is used for get data for DataType, which will be transformed
     * to String.
     * 
     * @param colIdx index of column in result set
     * @return a List<String> instance which contains column's data.
     * @throws ErrorException
     */
    public abstract List<String> getStringColumn(int colIdx) throws ErrorException;

    /**
     * Tries a full timestamp first. If that fails and time-only values are enabled both for the
     * server version and in the settings, it tries a time. If that also fails and the server
     * supports date-only values, it tries a date at its start of day. Otherwise the original
     * exception is rethrown.
     */
    protected Timestamp convertTimestamp(String s) {
        Timestamp ts = null;

        try {
            ts = StringConverter.parseTimestamp(s, null);
        } catch (IllegalArgumentException iae) {
            IServerVersionUtils serverUtils = m_settings.m_platformVersionUtils;
            IServerVersion serverVersion = m_settings.m_serverVersion;
            
            // If either switch is off, the timestamp parse error propagates unchanged.
            if (!serverUtils.supportsTimeOnlyTimestamp(serverVersion) || !m_settings.m_supportTimeOnlyTimestamp) {
                throw iae;
            }
            try {
                // Try parsing as time
                Time t = StringConverter.parseTime(s, null);
                // If parseTime returns null, ts stays null and the method returns null.
                if (null != t) {
                    ts = new Timestamp(t.getTime());
                    //A time instance cannot set day month and year, so those data should be filled with current date in order to avoid fill with 1970-01-01
                    ts.setDate(today.getDate());
                    ts.setMonth(today.getMonth());
                    ts.setYear(today.getYear());
                }
            } catch (IllegalArgumentException iae2) {
                if (serverUtils.supportsDateOnlyTimestamp(serverVersion)) {
                    // Try parsing as date
                    java.sql.Date d = StringConverter.parseDate(s, null);
                    if (null != d) {
                        return new Timestamp(d.getTime());
                    }
                }
                // Rethrows the first, timestamp-level exception rather than iae2. This also covers
                // a date parse that returns null.
                throw iae;
            }
        }

        return ts;
    }
    
}
