package com.ralrerix.concur.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Iterator;

/**
 * Base implementation for special (collection) tables, either
 * nested or array-level.
 */
public abstract class AbstractCollectionTable implements ICLCollectionTable {

	/** Contains the filtered set of rows. Set in the constructor. */
	private final Iterator<ICLRow> m_rows;
	
	/** log facility used for error messages and tracing */
	private final ILogger m_log;
	
	/** The current row of the CL data table */
	private ICLRow m_row;
	
	/** current row number, starts at 0. */
	private int m_currentRowNumber;
	
	/** The table which resulted in querying this child table. */
	private final ChildTable m_parentTable;
	
	/**
	 * Creates a new AbstractCollectionTable which is backed by the given rows of data from parentTable.
	 */
	protected AbstractCollectionTable(Iterator<ICLRow> in_rows, ChildTable in_parentTable, ILogger in_log) {
		// A null log fails fast with NullPointerException; the parent table is not checked here,
		// but filterRows dereferences it next.
		m_log = Preconditions.checkNotNull(in_log);
		
		m_parentTable = in_parentTable;
		// Null rows are filtered lazily as rows are pulled, so m_rows may hold fewer rows than
		// in_rows.
		m_rows = filterRows(in_parentTable, in_rows);
		
		m_row = null;
		m_currentRowNumber = 0;
	}
	
	/**
	 * Fetches the requested data based on the identifier column. We must account for the offset of unvalidColumns
	 * between the parent table level and this table level. Delegates work to the current row.
	 */
	@Override
	public boolean getData(int in_identifier, long in_offset, long in_maxSize,
			DataWrapper in_buffer) throws ErrorException {		
		// Column ids include the parent's unvalid columns; for example id 5 with 2 unvalid columns
		// reads row column 3. Calling this before moveToNextRow gives a NullPointerException.
		return m_row.getData(in_identifier - m_parentTable.getUnValidColumnCount(), in_offset, in_maxSize, in_buffer, m_log);
	}

	@Override
	public ICLCollectionTable openCollectionAsTable(CLIdentifier in_collectionKey,
			ChildTable in_parentTable) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log);
		
		// Uses the current row, so moveToNextRow must have returned true first.
		return m_row.openCollectionAsTable(in_collectionKey, in_parentTable, m_log);
	}

	@Override
	public boolean moveToNextRow() {
		//If there was a next row reserve it
		if (m_rows.hasNext()) {
			m_row = m_rows.next();
			// Counting starts at 1 after the first successful move; 0 means no row has been read
			// yet.
			++m_currentRowNumber;
			return true;
		}
		//Otherwise we have hit the end of our table
		return false;
	}

	@Override
	public void close() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log);
		// Only the current-row state is reset; the underlying iterator is not closed.
		clearRows();
	}

	/**
	 * Return the log.
	 * 
	 * @return the log
	 */
	protected ILogger getLog() {
		return m_log;
	}
	
	/**
	 * Return the cached parent table.
	 * 
	 * @return the parent table
	 */
	protected ChildTable getParentTable() {
		return m_parentTable;
	}

	@Override
	public int getCurrentRow() {
		return m_currentRowNumber;
	}

	/**
	 * Returns an iterator which filters out nullRows depending whether parentTable
	 * is set to skip over null rows.
	 */
	private Iterator<ICLRow> filterRows(ChildTable in_parentTable, Iterator<ICLRow> in_rows) {
		if (in_parentTable.getMetadata().getShouldSkipNullRows()) {
			// Each row is kept unless its isNullRow() is true.
			return Iterators.filter(in_rows, row -> {return !row.isNullRow();});
		}
		return in_rows;
	}
	
	/**
	 * Resets the current row and the row number.
	 */
	private void clearRows() {
		m_row = null;
		// -1 marks a closed table, as distinct from 0, which means not yet started.
		m_currentRowNumber = -1;
	}
	
	

	/*
	 * The methods below are tied to the JDBC API ResultSet and are not implemented.
	 */
	@Override
	public boolean writeData(int column, DataWrapper data, long offset, boolean isDefault)
			throws ErrorException {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	@Override
	public void onStartDMLBatch(DSIExtJResultSet.DMLType type, long numRowsAffected, ICLTableMetadata in_metadata)
			throws ErrorException {
		throw new RuntimeException("NOT IMPLEMENTED");		
	}

	@Override
	public void onStartRowUpdate() {
		//need to do nothing here since we don't actually support it.	
	}

	@Override
	public void onFinishRowUpdate() throws ErrorException {
		throw new RuntimeException("NOT IMPLEMENTED");				
	}

	@Override
	public void onFinishDMLBatch() throws ErrorException {
		throw new RuntimeException("NOT IMPLEMENTED");				
	}

	@Override
	public boolean rowDeleted() {
		return false;
	}

	@Override
	public boolean rowUpdated() {
		return false;
	}

	@Override
	public boolean rowInserted() {
		return false;
	}

	@Override
	public void appendRow() throws ErrorException {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	@Override
	public void deleteRow() throws ErrorException {
		throw new RuntimeException("NOT IMPLEMENTED");
	}

}
