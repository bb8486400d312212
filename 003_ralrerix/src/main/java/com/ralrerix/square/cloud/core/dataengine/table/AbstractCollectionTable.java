/*
 * Walks the rows of a collection nested in one parent row and serves their values to the owning
 * ChildTable. The constructor wraps the given row iterator, dropping null rows when the parent's
 * metadata asks for it. moveToNextRow must return true before getData or openCollectionAsTable is
 * called, since both read the current row. close clears the current row and marks the position as
 * ended.
 */
package com.ralrerix.square.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Iterator;

public abstract class AbstractCollectionTable implements ICLCollectionTable
{
    private final ILogger m_log;
    private int m_currentRowNumber;
    private final ChildTable m_parentTable;
    private final Iterator<ICLRow> m_rows;
    private ICLRow m_row;

    protected AbstractCollectionTable(Iterator<ICLRow> rows, ChildTable parentTable, ILogger log)
    {
        m_log = Preconditions.checkNotNull(log);
        m_parentTable = parentTable;
        // Filtering is lazy, so null rows are skipped only as moveToNextRow pulls them;
        // parentTable must be non-null because its metadata is read here.
        m_rows = filterRows(m_parentTable, rows);
        m_row = null;
        m_currentRowNumber = 0;
    }

    @Override
    public boolean getData(
        int columnId,
        long dataOffset,
        long bufferSize,
        DataWrapper dataWrapper)
        throws ErrorException
    {
        // Offset column id by the columns that do not belong to this collection.
        int invalidColumnCount = m_parentTable.getUnValidColumnCount();
        // The ChildTable's ids count parent columns and synthetic index columns first; with 2 such
        // columns, column id 5 reads column 3 of this row.
        return m_row.getData(columnId - invalidColumnCount, dataOffset, bufferSize, dataWrapper,
            m_log);
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(
        CLIdentifier identifier,
        ChildTable childTable)
        throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        return m_row.openCollectionAsTable(identifier, childTable, m_log);
    }

    @Override
    public boolean moveToNextRow()
    {
        if (m_rows.hasNext())
        {
            m_row = m_rows.next();
            // Numbering starts at 1 for the first row, which ChildTable shifts down by one to get
            // a 0-based index.
            ++m_currentRowNumber;
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void close() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        clearRows();
    }

    @Override
    public int getCurrentRow()
    {
        return m_currentRowNumber;
    }

    protected ILogger getLog()
    {
        return m_log;
    }

    protected ChildTable getParentTable()
    {
        return m_parentTable;
    }

    private Iterator<ICLRow> filterRows(ChildTable parentTable, Iterator<ICLRow> rows)
    {
        if (parentTable.getMetadata().getShouldSkipNullRows())
        {
            return Iterators.filter(rows, input -> !input.isNullRow());
        }
        else
        {
            return rows;
        }
    }

    private void clearRows()
    {
        m_row = null;
        // After close the row number is -1, a value no live row ever has.
        m_currentRowNumber = -1;
    }
}
