package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Single rowset stored in buffer.
 */
public class RowsetBuffer< ApiBufferT extends IHiveServerBuffer >
{
    /**
     * Constructor
     * 
     * @param in_buffer
     */
    public RowsetBuffer( ApiBufferT in_buffer )
    {
        // The buffer may be null. close() allows for that, but getNumRows, initializeBuffer and
        // isGetNextBuffer dereference it without a check.
        m_buffer = in_buffer;
    }

    /**
     * True if buffer has rows not already consumed.
     */
    public boolean m_bufferHasMoreRows = false;

    /**
     * True if execution pipeline has failed.
     */
    public boolean m_hasError = false;

    /**
     * True if the previous execution pipeline has filled this rowset buffer.
     */
    public boolean m_isConsumed = true;

    /**
     * Closes buffer and release all resources allocated for it.
     */
    public void close()
    {
        // A buffer that was never supplied is skipped, so close() can be called on a rowset built
        // with null.
        if ( null != m_buffer )
        {
            m_buffer.close();
        }
    }

    /**
     * Gets buffer.
     * 
     * @return
     */
    public ApiBufferT getBuffer()
    {
        return m_buffer;
    }

    /**
     * Gets number of rows in the buffer.
     * 
     * @return
     */
    public int getNumRows()
    {
        // Delegates to the transport buffer, so the count reflects what that buffer currently
        // holds.
        return m_buffer.getNumRowsInBuffer();
    }

    /**
     * Initialize rowset buffer based on input result set from query execution.
     * 
     * @throws ErrorException
     */
    public void initializeBuffer() throws ErrorException
    {
        m_buffer.initializeBuffer();
    }

    /**
     * Checks if current rowset buffer event should get the next rowset buffer.
     * 
     * @param in_prevRowOffset
     * @return
     * @throws ErrorException
     */
    public boolean isGetNextBuffer( int in_prevRowOffset ) throws ErrorException
    {
        // Delegates the decision on whether to move to the next buffer to the transport-specific
        // buffer, passing the last row offset read.
        return m_buffer.isGetNextBuffer( in_prevRowOffset );
    }

    /**
     * Stores row sets.
     */
    protected ApiBufferT m_buffer = null;
}
