/*
 * Tracks where reading stands in a rowset: the current buffer, the row index within it, column
 * types and a cancel flag, with both methods delegating to that buffer.
 */
package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.support.exceptions.ErrorException;

public class CurrentBufferContext
{
    public boolean isGetNextBuffer(int rowIndex) throws ErrorException
    {
        return m_currentBuffer.isGetNextBuffer(rowIndex);
    }

    public void parseRow() throws ErrorException
    {
        m_currentBuffer.getBuffer().parseRow(m_currentRowInBuffer);
    }

    public RowsetBuffer m_currentBuffer;

    // The current row in the current buffer
    public int m_currentRowInBuffer;

    public short[] m_columnTypes;

    public boolean m_isCancelled = false;
}
