package com.ralrerix.concur.cloud.core.dataengine;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.base.Verify;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTable;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.CursorType;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.dataengine.utilities.Nullable;
import com.ralrerix.concur.dsi.dataengine.utilities.Searchable;
import com.ralrerix.concur.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.Updatable;
import com.ralrerix.concur.dsi.exceptions.NumericOverflowException;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Cloud Datawarehouse implementation of the SQLEngine DSIExtJResultSet interface.
 * 
 */
public final class CLResultSet extends DSIExtJResultSet
{
    /**
     * Shared with copies made by the copy constructor.
     */
    private final ICLTableMetadata      m_metadata;
    private final ICLTableBuilder       m_tableBuilder;
    private final ILogger               m_log;

    // The columns whose data is needed by the client.
    private final Set<Integer>          m_neededColumns;
    // The current table that holds the data and implements the operations on it.
    private ICLTable                    m_cloudTable = null;
    // The metadata of the columns of this result set.
	private final ArrayList<ColumnMetadata> m_columns;
    
    // State of the current DML batch, reapplied when the table is rebuilt.
    private DSIExtJResultSet.DMLType m_dmlType = null;
    /**
     * Holds -1 until onStartDMLBatch records the real count.
     */
    private long m_rowsAffected = -1L;
    
	/**
	 * Creates a result set for the given table metadata.
	 * 
	 * @param in_metadata
	 * @param in_warningListener
	 */
	public CLResultSet(final ICLTableMetadata in_metadata, final IWarningListener in_warningListener) throws ErrorException 
	{
	    m_metadata = Preconditions.checkNotNull(in_metadata);
		// The builder is created once per result set and closed in close().
		m_tableBuilder = Verify.verifyNotNull(m_metadata.createBuilder(in_warningListener));
		m_log = Preconditions.checkNotNull(m_metadata.getConnContext().getLog());
		
	    m_columns = initializeColumns(in_metadata.getColumns());
		// Starts empty, so no column is needed until setDataNeeded adds it.
		m_neededColumns  = new HashSet<>(m_columns.size());
	}

	/**
	 * Creates a copy of the given result set that uses another builder.
	 * 
	 * @param in_resultSet
	 * @param in_builder
	 */
	public CLResultSet(final CLResultSet in_resultSet, final ICLTableBuilder in_builder)
	{
	    m_metadata = in_resultSet.m_metadata;
	    m_log = in_resultSet.m_log;
	    // The copy shares the column list but gets its own needed-column set. It has no table
	    // until it is reset or given a cursor type. DML state is not copied.
	    m_columns = in_resultSet.m_columns;
	    m_neededColumns = new HashSet<>(in_resultSet.m_neededColumns);
	    m_tableBuilder = Preconditions.checkNotNull(in_builder);
	    // A copy must not share the builder, since each result set closes its own builder.
	    assert m_tableBuilder != in_resultSet.m_tableBuilder;
	}

    @Override
    public boolean getData(final int in_column, final long in_offset, final long in_maxSize,
            final DataWrapper in_retrievedData) throws ErrorException {
        // Fails with NullPointerException if no table has been built by setCursorType or reset.
        // The same holds for the other delegating methods below.
        return m_cloudTable.getData(in_column, in_offset, in_maxSize, in_retrievedData);
    }

    @Override
    public long getRowCount() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        // The row count is not known.
        return -1;
    }

    @Override
    public ArrayList<ColumnMetadata> getSelectColumns() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        return m_columns;
    }
    
    @Override
    public boolean hasRowCount()
    {
        LogUtilities.logFunctionEntrance(m_log);
        return false;
    }
    
    @Override
    protected void doCloseCursor() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        if (m_cloudTable != null)
        {
            m_cloudTable.close();
            m_cloudTable = null;
        }
    }

    /**
     * Closes the cursor, then the table, then the builder, and always closes the superclass even
     * if one of these fails. Checked failures are rethrown unchecked.
     */
    @Override
    public void close()
    {
    	try
    	{
	        LogUtilities.logFunctionEntrance(m_log);
	        doCloseCursor();
	        // Usually a no-op, because doCloseCursor already cleared m_cloudTable.
	        closeTable();
	        m_tableBuilder.close();
    	} 
    	catch (Exception e)
    	{
    		throw Throwables.propagate(e);
    	}
        finally
        {
            super.close();
        }
    }

	@Override
    protected boolean doMoveToNextRow() throws ErrorException
    {
        return m_cloudTable.moveToNextRow();
    }
    
    /**
     * Returns whether the data of a column in this result set is needed.
     * 
     * @param in_column
     *            1-based column index.
     * @return Flag indicating whether the column's data is needed.
     */
    @Override
    public boolean getDataNeeded(final int in_column)
    {
        LogUtilities.logFunctionEntrance(m_log);
        // The set holds 1-based indexes as given by the caller.
        return m_neededColumns.contains(in_column);
    }

    /**
     * Sets whether the data of a column in this result set is needed.
     * 
     * @param in_column
     *            1-based column index.
     * @param in_isNeeded
     *            Flag indicating whether the column's data is needed.
     */
    @Override
    public void setDataNeeded(final int in_column, final boolean in_isNeeded)
    {
        LogUtilities.logFunctionEntrance(m_log);
        if (m_cloudTable != null)
        {
            // The table is built from m_neededColumns, so changes after building would be silently
            // ignored.
            throw new RuntimeException("SQLEngine should not call setDataNeeded() after setCursorType().");
        }
        if (in_isNeeded)
        {
            m_neededColumns.add(in_column);
        }
        else
        {
            m_neededColumns.remove(in_column);
        }
    }
	
	/**
	 * @return The builder for this result set
	 */
	public ICLTableBuilder getTableBuilder() 
	{
		return m_tableBuilder;
	}

	/**
	 * Runs from the constructor after m_log is assigned; the logging call depends on that order.
	 */
	private ArrayList<ColumnMetadata> initializeColumns(final List<ICLColumnMetadata> in_columnMetadata) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_log);
		ArrayList<ColumnMetadata> result = new ArrayList<>(in_columnMetadata.size());
		
		for (ICLColumnMetadata colMeta : in_columnMetadata)
		{
			CLSqlType typeInfo = colMeta.getTypeInfo();
			TypeMetadata typeMeta = typeInfo.createTypeMetadata();
			ColumnMetadata column = new ColumnMetadata(typeMeta);
			
			column.setAutoUnique(false);
			column.setCaseSensitive(false);
			
			// Catalog, schema and table names come from each column's parent, not from this result
			// set's own id.
			column.setCatalogName(colMeta.getParentId().getCatalog());
			column.setSchemaName(colMeta.getParentId().getSchema());
			column.setTableName(colMeta.getParentId().getName());
			
			String columnName = colMeta.getName();
			column.setLabel(columnName);
			
			column.setName(columnName);
			column.setSearchable(Searchable.SEARCHABLE);
			column.setUpdatable(colMeta.isUpdatable() ? Updatable.WRITE : Updatable.READ_ONLY);
			column.setNullable(colMeta.isNullable() ? Nullable.NULLABLE : Nullable.NO_NULLS);
			
            // These are the JDBC type codes for variable-length character and binary types. Only
            // those columns get a length. The other columns keep whatever the type metadata
            // supplies.
            switch (typeInfo.getType())
            {
	            // For variable length character and binary types, set the length
	            // from the type info of the column.
	            case -10:
	            case -9:
	            case -4:
	            case -3:
	            case -1:
	            case 12:
	                try
	                {
	                    // A length beyond int range is reported as
	                    // RESULT_COLUMN_LENGTH_OVERFLOW_ERR.
	                    column.setColumnLength(typeInfo.getLength().intValue());
	                }
	                catch (NumericOverflowException ex)
	                {
	                	throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RESULT_COLUMN_LENGTH_OVERFLOW_ERR, ex);
	                }	
            }
			result.add(column);
		}	
		
		return result;
	}
	
	@Override
	public String getCatalogName()
	{
		return m_metadata.getId().getCatalog();
	}
	
	@Override
	public String getSchemaName()
	{
		return m_metadata.getId().getSchema();
	}
	@Override
	public String getTableName()
	{
		return m_metadata.getId().getName();
	}
	
	@Override
    public void reset() throws ErrorException 
	{
        LogUtilities.logFunctionEntrance(m_log);
        // Rebuilding picks up the current needed columns and resumes any DML batch in progress.
        buildTable();
    }

	/**
	 * @return The table to use to perform supported operations for the
	 * 			result set.
	 */
	public ICLTable getTable() 
	{
		return m_cloudTable;
	}
	
    @Override
    public void setCursorType(final CursorType cursorType) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        // Build the table from the needed columns before the cursor type is applied.
        buildTable();
        super.setCursorType(cursorType);
    }
    
    /**
     * Replaces the current table with a new one limited to the needed columns. The old table is
     * closed first, so only one is open at a time.
     */
    private void buildTable() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        closeTable();
        m_cloudTable = Verify.verifyNotNull(getTableBuilder().build(m_neededColumns, Collections.emptyMap()));
        
        // Resume a DML batch that was started on the previous table.
        if (m_dmlType != null)
        {
            // The new table receives the same type and row count recorded by onStartDMLBatch, so a
            // rebuild in the middle of a batch keeps it going.
            m_cloudTable.onStartDMLBatch(m_dmlType, m_rowsAffected, m_metadata);
        }
    }
    
    private void closeTable()
    {
        LogUtilities.logFunctionEntrance(m_log);
        if (m_cloudTable != null)
        {
        	try
        	{
	            m_cloudTable.close();
        	}
        	catch (Exception e)
        	{
        		throw Throwables.propagate(e);
        	}
            
            m_cloudTable = null;
        }
    }

	// =======================================================================================================
	// JResultSet API DMLs
	// =======================================================================================================

	@Override
	public void onStartDMLBatch(final DSIExtJResultSet.DMLType in_type, final long in_numRowsAffected) throws ErrorException {
	    LogUtilities.logFunctionEntrance(m_log);
        m_rowsAffected = in_numRowsAffected;
        m_dmlType = in_type;
        // A table must already exist. The values are stored first so that buildTable can replay
        // them on a rebuilt table.
        m_cloudTable.onStartDMLBatch(m_dmlType, m_rowsAffected, m_metadata);
	}

	@Override
	public void onFinishDMLBatch() throws ErrorException {
	    LogUtilities.logFunctionEntrance(m_log);
		// The batch state is cleared once the batch finishes, so a later rebuild does not start it
		// on the new table again.
		m_cloudTable.onFinishDMLBatch();
		m_dmlType = null;
		m_rowsAffected = -1L;
	}

	@Override
	public void onStartRowUpdate() {
	    LogUtilities.logFunctionEntrance(m_log);
		m_cloudTable.onStartRowUpdate();
	}

    @Override
    public boolean writeData(final int in_column, final DataWrapper in_data, final long in_dataOffset,
            final boolean in_isDefault) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);
        return m_cloudTable.writeData(in_column, in_data, in_dataOffset, in_isDefault);
    }

    @Override
	public void onFinishRowUpdate() throws ErrorException
	{
	    LogUtilities.logFunctionEntrance(m_log);
		m_cloudTable.onFinishRowUpdate();
	}
	
	@Override
	public void appendRow() throws ErrorException {
	    LogUtilities.logFunctionEntrance(m_log);
		m_cloudTable.appendRow();
	}
	
	@Override
	public void deleteRow() throws ErrorException {
	    LogUtilities.logFunctionEntrance(m_log);
		m_cloudTable.deleteRow();
	}
	
	@Override
	public boolean rowDeleted() {
	    LogUtilities.logFunctionEntrance(m_log);
		return m_cloudTable.rowDeleted();
	}

	@Override
	public boolean rowInserted() {
	    LogUtilities.logFunctionEntrance(m_log);
		return m_cloudTable.rowInserted();
	}

	@Override
	public boolean rowUpdated() {
	    LogUtilities.logFunctionEntrance(m_log);
		return m_cloudTable.rowUpdated();
	}



}
