/*
 * Holds the affected-row count for a statement, where -1 means the count is unknown and
 * hasRowCount then reports no count.
 */
package com.ralrerix.googlebigquery.googlebigquery.dataengine;

import com.ralrerix.googlebigquery.dsi.dataengine.interfaces.IRowCountResult;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

/**
 * Represents the number of rows modified by an update command.
 *
 */
public class BQRowCountResult implements IRowCountResult
{

    long m_rowCount;

    /**
     * Default constructor.
     */
    BQRowCountResult()
    {
        m_rowCount = -1;
    }

    /**
     * Constructor.
     *
     * @param rowCount - The number of rows modified
     */
    BQRowCountResult(long rowCount)
    {
        m_rowCount = rowCount;
    }

    @Override
    public boolean hasRowCount()
    {
        return m_rowCount != -1;
    }

    @Override
    public long getRowCount() throws ErrorException
    {
        return m_rowCount;
    }

    @Override
    public void close()
    {
    }

    public void setRowCount(long rowCount)
    {
        // Accepts zero, a positive value or -1; for example, -5 throws IllegalArgumentException.
        if (0 > rowCount && -1 != rowCount)
        {
            throw new IllegalArgumentException("Invalid row count");
        }
        m_rowCount = rowCount;
    }
}
