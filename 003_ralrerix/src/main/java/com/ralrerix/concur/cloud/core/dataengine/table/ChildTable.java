/*
 * Exposes the rows of a nested collection as a flat table by walking a parent table one row at a
 * time and, for each parent row, opening that row's collection keyed by this table's metadata id
 * and iterating its rows. Each column read is routed by its metadata. Columns with a parent column
 * index are read from the parent table's current row. Synthetic index columns without a parent
 * column get the collection's row number shifted down by one. Every other column comes from the
 * current collection. getData and openCollectionAsTable use the collection opened by the last
 * successful moveToNextRow.
 */
package com.ralrerix.concur.cloud.core.dataengine.table;

import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * This class is for a virtual table, iterating the collection of each parent row in turn.
 * Columns that have a parent column or are synthetic index columns are counted
 * as not valid.
 */
public class ChildTable implements ICLTable

{
    private final ILogger m_log;
    /**
     * Collection of the parent's current row. It is null before the first move and after a
     * collection has been used up.
     */
    private ICLCollectionTable m_currentCollection;    
    private final CLVirtualTable m_metadata;
    private ICLTable m_parentTable;
    /**
     * Counts columns that have a parent column or the synthetic index flag; because of the OR
     * test, a column with both is counted once.
     */
    private final int m_unValidColumnCount;
    /**
     * Subtracted from the collection's current row number to form the synthetic index value: row
     * number 3 gives index 2.
     */
    private final int VIRTUAL_INDEX_SHIFT = 1;

    
    public ChildTable(
            CLVirtualTable in_metaData,
            ICLTable in_parentTable)
    {
        m_metadata = in_metaData;
        m_log = m_metadata.getConnContext().getLog();
        m_parentTable = in_parentTable;
        
        // Example: metadata with one parent-linked key, one synthetic index column and two plain
        // columns gives a count of 2.
        int index_pk_columnCount = 0;

        for (ICLColumnMetadata column : in_metaData.getColumns())
        {
            if (column.getParentColumIndex() != -1 || column.isSyntheticIndexColumn())
            {
                index_pk_columnCount++;
            }
        }
        m_unValidColumnCount = index_pk_columnCount;
    }
    
    @Override
    public void close() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);

        // Only the current collection is released here; the parent table is not closed by this
        // method.
        if (m_currentCollection != null)
        {
            m_currentCollection.close();
        }
    }

    public CLVirtualTable getMetadata()
    {
        LogUtilities.logFunctionEntrance(m_log);
        return m_metadata;
    }

    @Override
    public boolean getData(int in_column, long in_offset,
    		long in_maxSize, DataWrapper in_dataWrapper)
         throws ErrorException
    {
    	// Routing depends on two flags, the synthetic index flag and whether a parent column index
    	// is set (anything other than -1).
    	ICLColumnMetadata column = getMetadata().getColumnByID(in_column);
    	
    	if(column.isSyntheticIndexColumn())
    	{
    		if(column.getParentColumIndex() == -1)
    		{
    			// The index comes from the current collection's row position, so it changes as
    			// moveToNextRow walks through one parent's collection.
    			in_dataWrapper.setSmallInt(calculateVirtualIndex(m_currentCollection.getCurrentRow()));
    			return false;
    		}
    		else //Pk column that has parent, walk up until we find a parent with no parent as the column value
    		{
    			// The parent's return value is not passed on; this branch returns false like the
    			// branch above.
    			m_parentTable.getData(column.getParentColumIndex(), in_offset, in_maxSize, in_dataWrapper);
    			return false;
    		}
    	}
    	else //Regular column, either a fk or normal column
    	{
    		if(column.getParentColumIndex() != -1)
    		{
    			//Column is a fk in the parent table, so get that data
    			return m_parentTable.getData(column.getParentColumIndex(), in_offset, in_maxSize, in_dataWrapper);
    		}
    		else
    		{
    			//Column is normal so get the data from our current collection
    			return m_currentCollection.getData(in_column, in_offset, in_maxSize, in_dataWrapper);
    		}
    	}
    }
    
    public int getUnValidColumnCount()
    {
        LogUtilities.logFunctionEntrance(m_log);
        return m_unValidColumnCount;
    }
    
    @Override
    public boolean moveToNextRow() throws ErrorException
    {
        // Check if the current collection has any more rows
        while (m_currentCollection != null || moveParentToNextRow())
        {
            // Because of the short-circuit in the loop condition, the parent is advanced only when
            // no collection is open. Example: parent rows A with two items, B with none and C with
            // one yield A1, A2, C1. B's empty collection fails here and is closed, and the next
            // pass moves the parent on.
            if (m_currentCollection.moveToNextRow())
            {
                return true;
            }

            // An exhausted collection is closed and dropped. Clearing it forces the next pass
            // to advance the parent.
            m_currentCollection.close();
            m_currentCollection = null;
        }

        return false;
    }

    private boolean moveParentToNextRow() throws ErrorException
    {
        // Parent rows whose collection opens as null are skipped. Passing this lets the collection
        // link its rows back to this child table. A false result leaves the collection null, which
        // ends moveToNextRow.
        while (m_parentTable.moveToNextRow())
        {
            m_currentCollection = m_parentTable.openCollectionAsTable(getMetadata().getId(), this);
            if (m_currentCollection != null)
            {
                return true;
            }
        }

        return false;
    }
    
    
    @Override
    public ICLCollectionTable openCollectionAsTable(CLIdentifier in_collectionKey, ChildTable in_parentTable) throws ErrorException
    {
        // Deeper nesting opens from the current collection's row, so a chain of ChildTables can
        // descend level by level.
        return m_currentCollection.openCollectionAsTable(in_collectionKey, in_parentTable);
    }
    
    @Override
    public String toString()
    {
        return m_metadata.getId().toString();
    }

    private int calculateVirtualIndex(int rowNumber)
    {
        return rowNumber - VIRTUAL_INDEX_SHIFT;
    }

    @Override
    public boolean writeData(int column, DataWrapper data, long offset,
            boolean isDefault) throws ErrorException {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public void onStartDMLBatch(DSIExtJResultSet.DMLType type, long numRowsAffected,
            ICLTableMetadata in_metadata) throws ErrorException {
        throw new RuntimeException("NOT IMPLEMENTED");
    }
    
    @Override
    public void onStartRowUpdate() {
        // no-op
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
    public void appendRow() throws ErrorException {
        throw new RuntimeException("NOT IMPLEMENTED");
        
    }

    @Override
    public void deleteRow() throws ErrorException {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public boolean rowDeleted() {
        return false;
    }

    @Override
    public boolean rowInserted() {
        return false;
    }

    @Override
    public boolean rowUpdated() {
        return false;
    }
}
