/*
 * Holds appended rows in a sorted temporary table and exposes them as a relation that yields each
 * distinct row once. Rows are written with appendCell, then writeFromDataWrapper per column, then
 * finishAppending. Open sorts the table on every column if rows were added since the last sort,
 * then opens a distinct-move node that walks a wrapper over the table using the table's row
 * comparator. Metadata, row count, moves and data retrieval all delegate to that node. The
 * initialized and sorted flags are shared by appending, open and close, and close clears both.
 */
package com.ralrerix.impala.sqlengine.executor.etree.value;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.utilities.CursorType;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AESortSpec;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.impala.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.ETCancelState;
import com.ralrerix.impala.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.impala.sqlengine.executor.etree.IETNode;
import com.ralrerix.impala.sqlengine.executor.etree.IETNodeVisitor;
import com.ralrerix.impala.sqlengine.executor.etree.relation.ETDistinctMove;
import com.ralrerix.impala.sqlengine.executor.etree.relation.ETRelationalExpr;
import com.ralrerix.impala.sqlengine.executor.etree.relation.ETTemporaryTableWrapper;
import com.ralrerix.impala.sqlengine.executor.etree.temptable.SortedTemporaryTable;
import com.ralrerix.impala.sqlengine.executor.etree.temptable.TemporaryTableBuilder;
import com.ralrerix.impala.sqlengine.utilities.ExternalAlgorithmUtil;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

public class ETDistinctValueStore extends ETRelationalExpr
{

	private final SortedTemporaryTable m_sortedTemporaryTable;
	private final ETDistinctMove m_distinctMove;
	/**
	 * False whenever rows were added after the last sort; together with m_isInitialized it decides
	 * what open must redo.
	 */
	private boolean m_isSorted = false;
	private boolean m_isInitialized = false;

	public ETDistinctValueStore(List<IColumn> inputColumnMetadata,
			ETCancelState cancelState, SqlDataEngine engine,
			ExternalAlgorithmUtil.ExternalAlgorithmProperties extAlgorithmProperties,
			boolean[] selectMap) throws ErrorException {
		super(selectMap);

		// All columns need to be sorted
		List<AESortSpec> sortSpecs = new ArrayList<AESortSpec>();
		// One sort key per column in column order, so rows equal on every column end up adjacent
		// after sorting.
		for (int i = 0; i < selectMap.length; ++i) {
			sortSpecs.add(new AESortSpec(i, true));
		}

		m_sortedTemporaryTable = new TemporaryTableBuilder(
				inputColumnMetadata, engine, extAlgorithmProperties,
				cancelState, selectMap).sortSpec(sortSpecs).buildSorted();
		
		//Created to make it compatible to use with ETDistinctMove
		ETTemporaryTableWrapper wrapper = new ETTemporaryTableWrapper (selectMap, 
				m_sortedTemporaryTable, inputColumnMetadata);
		
		// The table's own comparator is passed so duplicate detection uses the same ordering the
		// sort produced.
		m_distinctMove = new ETDistinctMove(wrapper,
				inputColumnMetadata, m_sortedTemporaryTable.getRowComparator(),
				extAlgorithmProperties, selectMap);
	}

    @Override
    public IColumn getColumn(int i)
    {
    	return m_distinctMove.getColumn(i);
    }
    
    @Override
    public int getColumnCount()
    {
        return m_distinctMove.getColumnCount();
    }    

    @Override
    public long getRowCount() throws ErrorException
    {
    	return m_distinctMove.getRowCount();
    }
    
	public void appendCell() throws ErrorException {
		// Initialization happens lazily on the first append, and again on the first append after
		// close.
		if (!m_isInitialized) {
			m_sortedTemporaryTable.initialize(true);
			m_isInitialized = true;
		}
		m_sortedTemporaryTable.addRow();
		// A new row may break the existing order, so the next open must sort again.
		m_isSorted = false;
	}

	public void writeFromDataWrapper(int internalColId, ISqlDataWrapper data)
			throws ErrorException {
		// appendCell must come first; the column id addresses the row just added.
		assert (m_isInitialized);
		m_sortedTemporaryTable.writeFromDataWrapper(internalColId, data);
	}

	public void finishAppending() {
		m_sortedTemporaryTable.finishAppending();
	}


	@Override
	public void open(CursorType cursorType) throws ErrorException {
		// An open with nothing appended still initializes the table, so the sort and the move run
		// over an empty table.
		if (!m_isInitialized) {
			m_sortedTemporaryTable.initialize(true);
			m_isInitialized = true;
		}
		if (!m_isSorted) {
			m_sortedTemporaryTable.sort();
			m_isSorted = true;
		}

		//Open underlying ETDistinctMove
		m_distinctMove.open(cursorType);
	}

	@Override
	public void close(boolean isFullClose) {
		// Both flags drop together, so the table is re-initialized and re-sorted before its next
		// use.
		if (m_isInitialized) {
			m_isInitialized = false;
			m_isSorted = false;
		}
		m_distinctMove.close(isFullClose);
	}
	
	@Override
	public boolean retrieveData(int internalColId, ETDataRequest data)
			throws ErrorException {
		return m_distinctMove.retrieveData(internalColId, data);
	}

	@Override
	public <T> T acceptVisitor(IETNodeVisitor<T> visitor)
			throws ErrorException {
		return visitor.visit(this);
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
	protected boolean doMove() throws ErrorException {
		// Each step is driven by the distinct node, skipping rows equal to the one before.
		return m_distinctMove.move();
	}

	@Override
	public int getNumChildren()
	{
	    return 1;
	}

	@Override
	protected IETNode getChild(int i ) throws IndexOutOfBoundsException
	{
	    switch(i) {
	    case 0: return this.m_distinctMove;
	    default: throw new IndexOutOfBoundsException();
	    }
	}

}
