package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Provides interface for transport specific rowset buffer class.
 */

public interface IHiveServerBuffer
{
    /**
     * Closes buffer and release all resources allocated for it.
     */
    void close();

    /**
     * Retrieves data from rowset buffer to rowset definition instance.
     * 
     * @param in_columnIndex
     *            - Column index
     * @param offset
     *            - Offset in rowset buffer to retrieve data
     * @param length
     *            - Length of data to retrieve
     * @param out_dataWrapper
     *            - object containing information to set data
     * @param in_dataType
     *            - JDBC data type of the column that data to be retrieved
     * @param in_precision
     *            - Precision of the column
     * @param in_timezone
     *            - Time zone
     * @param in_driverSettings
     *            - Driver settings
     * @return true if there is no more data to retrieve, false otherwise
     * @throws ErrorException
     */
    boolean getData( int in_columnIndex,
                     long offset,
                     long length,
                     DataWrapper out_dataWrapper,
                     int in_dataType,
                     short in_precision,
                     String in_timezone,
                     HiveJDBCSettings in_driverSettings ) throws ErrorException;

    /**
     * Gets number of rows stored in buffer.
     * 
     * @return
     */
    int getNumRowsInBuffer();

    /**
     * Checks if current rowset buffer event should get the next rowset buffer.
     * 
     * @param in_prevRowOffset
     * @return
     * @throws ErrorException
     */
    boolean isGetNextBuffer( int in_prevRowOffset ) throws ErrorException;

    /**
     * Initialize rowset buffer based on input result set from query execution.
     * 
     * @throws ErrorException
     */
    void initializeBuffer() throws ErrorException;

    /**
     * Parse row to populate row buffer. If uninitialized, wait until reaching before startRowOffset.
     * 
     * @param in_requestedRowOffset
     *            Row offset requested in fetch
     * @throws ErrorException
     */
    void parseRow( int in_requestedRowOffset ) throws ErrorException;
}
