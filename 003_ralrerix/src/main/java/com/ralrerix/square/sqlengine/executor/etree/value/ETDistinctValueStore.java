/*
 * Collects rows into a sorted temporary table and exposes them as a relational node whose cursor
 * goes through an ETDistinctMove built on that table's row comparator. Callers append rows with
 * appendCell, writeFromDataWrapper per column and finishAppending, then call open, move and
 * retrieveData. Open sorts the table only when rows were added since the last sort. Close drops
 * the initialized and sorted flags, so the table is initialized again on next use.
 */
package com.ralrerix.square.sqlengine.executor.etree.value;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.utilities.CursorType;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.AESortSpec;
import com.ralrerix.square.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETCancelState;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.IETNode;
import com.ralrerix.square.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.square.sqlengine.executor.etree.relation.ETDistinctMove;
import com.ralrerix.square.sqlengine.executor.etree.relation.ETRelationalExpr;
import com.ralrerix.square.sqlengine.executor.etree.relation.ETTemporaryTableWrapper;
import com.ralrerix.square.sqlengine.executor.etree.temptable.SortedTemporaryTable;
import com.ralrerix.square.sqlengine.executor.etree.temptable.TemporaryTableBuilder;
import com.ralrerix.square.sqlengine.utilities.ExternalAlgorithmUtil;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * Do distinct by sort
 */
public class ETDistinctValueStore extends ETRelationalExpr
{
    public ETDistinctValueStore(List<IColumn> cols, ETCancelState cancelState, SqlDataEngine dataEngine,
                                ExternalAlgorithmUtil.ExternalAlgorithmProperties externalAlgorithmProperties,
                                boolean[] reversedColumns)
            throws ErrorException
    {
        super(reversedColumns);

        // sort all columns
        List<AESortSpec> sortSpecList = new ArrayList<AESortSpec>();
        // The sort spec count comes from the flag array, so the array must have one flag per entry
        // in cols, as ETDistinctAggregateFn builds it.
        for(int i = 0; i < reversedColumns.length; ++i)
        {
            sortSpecList.add(new AESortSpec(i, true));
        }

        m_sortedTemporaryTable = new TemporaryTableBuilder(cols, dataEngine, externalAlgorithmProperties, cancelState,
                reversedColumns)
                    .sortSpec(sortSpecList)
                    .buildSorted();

        ETTemporaryTableWrapper tableWrapper = new ETTemporaryTableWrapper(reversedColumns,
                m_sortedTemporaryTable, cols);

        // The mover reads the sorted table through the wrapper and compares rows with the table's
        // own comparator, so rows are compared the same way they were sorted.
        m_distinctMove = new ETDistinctMove(
                tableWrapper,
                cols,
                m_sortedTemporaryTable.getRowComparator(),
                externalAlgorithmProperties, reversedColumns
        );
    }

    /**
     * The table is initialized lazily on the first append after construction or close; every
     * append starts a new row and marks the data unsorted.
     */
    public void appendCell() throws ErrorException
    {
        if(!m_isInitialized)
        {
            m_sortedTemporaryTable.initialize(true);
            m_isInitialized = true;
        }

        m_sortedTemporaryTable.addRow();
        m_isSorted = false;
    }

    public void writeFromDataWrapper(int iCol, ISqlDataWrapper dataWrapper) throws ErrorException
    {
        // This is only valid after appendCell, which initializes the table and adds the row being
        // filled.
        assert(m_isInitialized);
        m_sortedTemporaryTable.writeFromDataWrapper(iCol, dataWrapper);
    }

    public void finishAppending()
    {
        m_sortedTemporaryTable.finishAppending();
    }

    @Override
    protected boolean doMove() throws ErrorException {
        return m_distinctMove.move();
    }

    @Override
    public boolean retrieveData(int nCol, ETDataRequest requestData) throws ErrorException {
        return m_distinctMove.retrieveData(nCol, requestData);
    }

    public <T> T acceptVisitor(IETNodeVisitor<T> visitor) throws ErrorException
    {
        return visitor.visit(this);
    }

    @Override
    public void close(boolean clearStream) {
        // Dropping both flags makes the next appendCell or open call initialize(true) again and
        // re-sort before reading.
        if(m_isInitialized)
        {
            m_isInitialized = false;
            m_isSorted = false;
        }
        m_distinctMove.close(clearStream);
    }

    @Override
    public boolean isOpen() {
        return m_distinctMove.isOpen();
    }

    @Override
    public void reset() throws ErrorException {
        m_distinctMove.reset();
    }

    @Override
    public int getNumChildren() {
        // Only the distinct mover is a child; the temporary table is reached through it.
        return 1;
    }

    @Override
    public IColumn getColumn(int nCol) {
        return m_distinctMove.getColumn(nCol);
    }

    @Override
    public int getColumnCount() {
        return m_distinctMove.getColumnCount();
    }

    @Override
    public long getRowCount() throws ErrorException {
        return m_distinctMove.getRowCount();
    }

    @Override
    public void open(CursorType cursorType) throws ErrorException {
        if(!m_isInitialized)
        {
            m_sortedTemporaryTable.initialize(true);
            m_isInitialized = true;
        }

        // Sorting runs only while the unsorted state left by appendCell or close holds, so a
        // second open with neither in between skips it.
        if(!m_isSorted)
        {
            this.m_sortedTemporaryTable.sort();
            m_isSorted = true;
        }
        m_distinctMove.open(cursorType);
    }

    @Override
    protected IETNode getChild(int childIndex) throws IndexOutOfBoundsException {
        switch (childIndex)
        {
            case 0:
                return m_distinctMove;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    private boolean m_isSorted = false;
    private boolean m_isInitialized = false;

    private final SortedTemporaryTable m_sortedTemporaryTable;
    private final ETDistinctMove m_distinctMove;

}
