/*
 * Walks the rows of one collection for a ChildTable, optionally dropping null rows, and reads
 * column values from the current row. moveToNextRow advances a lazy iterator and counts the rows
 * taken, so getCurrentRow is 0 before the first move, 1 on the first row and -1 after close.
 * Column indices arrive in the child table's numbering and are shifted down by the parent's count
 * of columns that are not read from the row.
 */
package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.collect.Iterators;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Iterator;

public abstract class AbstractCollectionTable implements ICLCollectionTable {

    /** Logger. */
    private final ILogger m_log;
    /**
     * Counts only rows taken from m_rows after null rows are filtered out, so skipped rows never
     * add to it.
     */
    private int m_currentRowNumber;
    private final ChildTable m_parentTable;
    private final Iterator<ICLRow> m_rows;
    /**
     * Null until the first successful moveToNextRow and again after close; getData and
     * openCollectionAsTable both read it.
     */
    private ICLRow m_row;

    protected AbstractCollectionTable(final Iterator<ICLRow> rows, final ChildTable parentTable, final ILogger log) {
        m_log = Preconditions.checkNotNull(log);
        m_parentTable = parentTable;
        m_rows = this.filterRows(m_parentTable, rows);
        m_row = null;
        m_currentRowNumber = 0;
    }

    @Override
    public boolean getData(final int columnIndex, final long offset, final long length, final DataWrapper wrapper) throws ErrorException {
        // Example: with column index 3 and a parent table holding two columns not read from the
        // row, the row's column 1 is read.
        return m_row.getData(columnIndex - m_parentTable.getUnValidColumnCount(), offset, length, wrapper, m_log);
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(final CLIdentifier id, final ChildTable parent) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        return m_row.openCollectionAsTable(id, parent, m_log);
    }

    @Override
    public boolean moveToNextRow() {
        if (m_rows.hasNext()) {
            m_row = m_rows.next();
            m_currentRowNumber++;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void close() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        clearRows();
    }

    @Override
    public int getCurrentRow() {
        return m_currentRowNumber;
    }

    protected ILogger getLog() {
        return m_log;
    }

    protected ChildTable getParentTable() {
        return m_parentTable;
    }

    private Iterator<ICLRow> filterRows(final ChildTable parentTable, final Iterator<ICLRow> rows) {
        // The filter is lazy: each row is checked only when moveToNextRow pulls it.
        if (parentTable.getMetadata().getShouldSkipNullRows()) {
            return Iterators.filter(rows, new com.ralrerix.marketo.shaded.google.common.base.Predicate<ICLRow>() {
                @Override
                public boolean apply(final ICLRow input) {
                    return !input.isNullRow();
                }
            });
        } else {
            return rows;
        }
    }

    private void clearRows() {
        m_row = null;
        // -1 marks the closed state, distinct from 0 before the first row.
        m_currentRowNumber = -1;
    }
}
/* vim: set ts=4 expandtab sw=4 sts=4: */
