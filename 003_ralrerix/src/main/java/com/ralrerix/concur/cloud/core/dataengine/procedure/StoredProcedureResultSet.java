package com.ralrerix.concur.cloud.core.dataengine.procedure;

import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.data.ICLDataFetcher;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.dsi.dataengine.impl.DSISimpleResultSet;
import com.ralrerix.concur.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.concur.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of the DSI ResultSet interface that returns the
 * defined type for Concur cloud data. It uses the ICLDataFetcher delegation
 * scheme to obtain data from the response data chunks when a new ICLRow object
 * is returned.
 */
public class StoredProcedureResultSet extends DSISimpleResultSet {

    /**
     * A data fetcher used to obtain table metadata and response
     * data from requests.
     */
    private ICLDataFetcher<ICLRow> m_dataFetcher;

	

	/**
	 * Fixed data for referenced columns, indexed by column. May be null
	 * if no referenced column data was supplied.
	 */
    
	private List<DataWrapper> m_referencedColumnData = null;

	/**
	 * The current row being walked. Will be null if there are
	 * no rows and updated by doMoveToNextRow(). Delegated
	 * to for DSI's getData() implementation.
	 */
	private ICLRow m_currentRow = null;	
    /**
     * Log facility used for error messages and tracing.
     */
    private final ILogger m_log;
    
    /**
     * Flag to keep track if the iterator has ever been closed.
     */
    private boolean m_isClosed = false;
    
    /**
     * Column metadata reported by getSelectColumns; getSelectColumns casts it to ArrayList, so
     * callers must pass an ArrayList or that method throws ClassCastException.
     */
    private final List<ColumnMetadata> m_columns;
    
    /**
     * Source of the per-column referenced flag in getData; its column list is indexed with the
     * same column numbers as the rows.
     */
    private final MStoredProcedureMetadata m_storedProcedureMetadata;


    /**
     * The metadata must be non-null because the log is read from its connection context here; with
     * this constructor no referenced column data exists, so getData always reads from the current
     * row.
     */
    public StoredProcedureResultSet(ICLDataFetcher<ICLRow> in_dataFetcher, MStoredProcedureMetadata in_metadata, List<ColumnMetadata> in_columnMetadata) throws ErrorException {
    	m_dataFetcher = in_dataFetcher;
    	m_log = in_metadata.getConnContext().getLog();
    	m_columns = in_columnMetadata;
    	m_storedProcedureMetadata = in_metadata;
    }

    /**
     * Referenced column data, when given, must be indexed like the metadata columns; a null entry
     * makes getData fall back to the current row for that column.
     */
    public StoredProcedureResultSet(ICLDataFetcher<ICLRow> in_dataFetcher, MStoredProcedureMetadata in_metadata, List<ColumnMetadata> in_columnMetadata, List<DataWrapper> in_referencedColumnData) throws ErrorException {
    	m_dataFetcher = in_dataFetcher;
    	m_log = in_metadata.getConnContext().getLog();
		m_columns = in_columnMetadata;
    	m_referencedColumnData = in_referencedColumnData;
    	m_storedProcedureMetadata = in_metadata;
    }
    
	/**
	 * Returns the supplied referenced column data if available, otherwise
	 * defers to the underlying ICLRow.
	 */
    @Override
    public boolean getData(int in_column, long in_offset, long in_maxSize,
            DataWrapper in_buffer) throws ErrorException {
    	// if the column is a referenced column 
    	
		if(((ICLColumnMetadata)m_storedProcedureMetadata.getColumns().get(in_column)).isReferencedColumn() && m_referencedColumnData!= null && m_referencedColumnData.get(in_column) != null) {
		    		
			// The fixed referenced value is copied whole, so in_offset and in_maxSize are not
			// applied to it.
			in_buffer.copyData(m_referencedColumnData.get(in_column));
			return true;
		}
		else {
			// Requires a prior successful doMoveToNextRow; before that, or after the fetcher runs
			// out, m_currentRow is null and this throws NullPointerException.
			return m_currentRow.getData(in_column, in_offset, in_maxSize, in_buffer, m_log);
		}
    	
        
    }

    /**
     * Will always return -1 as ICLRow only supports forward only
     * cursors.
     */
    @Override
    public long getRowCount() throws ErrorException {
        // -1 is the row count reported while hasRowCount() is false.
        LogUtilities.logFunctionEntrance(m_log);
        //currently return -1 since we don't know the row count.
        return -1;
    }

    /**
     * Returns the minimal IColumn objects required to support ICLRow which
     * fundamentally includes column name, SQL_TYPE, et al.
     */
    @Override
    public ArrayList<? extends IColumn> getSelectColumns() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        // Returns the constructor's list itself, not a copy, so changes by the caller show up
        // here.
        return (ArrayList<ColumnMetadata>) m_columns;
    }

    /**
     * Always returns true due to ICLRow's inability to enumerate its
     * static structure.
     */
    @Override
    public boolean hasMoreRows() throws ErrorException {
        // The real end of data is signalled by doMoveToNextRow returning false, not by this
        // method.
        return true;
    }

    /**
     * Always returns false as ICLRow is forward only.
     */
    @Override
    public boolean hasRowCount() {
        return false;
    }
    
   
    /**
     * Delegate call to ICLDataFetcher.
     */
    @Override
    protected void doCloseCursor() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        // The fetcher is closed before the flag is set; if close throws, the flag stays false and
        // later moves are not blocked.
        m_dataFetcher.close();
        m_isClosed = true;
    }

    /**
     * Delegates call to ICLDataFetcher. Moves the state of the ResultSet over
     * to the new row should one exist. Returns false once the data fetcher
     * has no more rows.
     */
    @Override
    protected boolean doMoveToNextRow() throws ErrorException {
    	// Moving after doCloseCursor throws a RuntimeException rather than reading from a closed
    	// fetcher.
    	checkClose();
        m_currentRow = m_dataFetcher.getNext();
        // A null row from the fetcher ends iteration and also leaves m_currentRow null.
        return (m_currentRow != null);
    }

    /**
     * Throws an exception if this ResultSet is closed.
     */
    private void checkClose() {
        if (m_isClosed) {
            throw new RuntimeException("StoredProcedure is already closed.");
        }
    }
}
