/*
 * A row cursor over a data source. moveToNextRow advances the cursor, getData reads a column of
 * the current row into a wrapper, and openCollectionAsTable opens a nested collection of the
 * current row for a child table. The write and DML-batch methods cover row changes. close comes
 * from AutoCloseable, so tables can be used in try-with-resources.
 */
package com.ralrerix.concur.cloud.core.dataengine.table;

import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.concur.support.exceptions.ErrorException;

public interface ICLTable extends AutoCloseable
{
	/**
	 * The implementations shown pass the offset and maximum size through unchanged to whichever
	 * table or collection holds the column.
	 */
	public boolean getData(
            int in_column,
            long in_offset,
            long in_maxSize,
            DataWrapper in_dataWrapper
    )
				throws ErrorException;
    
    /**
     * The collection belongs to the current row, so the call only makes sense after a successful
     * moveToNextRow.
     */
    public ICLCollectionTable openCollectionAsTable(CLIdentifier in_collectionKey, ChildTable in_parentTable) throws ErrorException;
    
    public boolean moveToNextRow() throws ErrorException;
    
    @Override
    public void close() throws ErrorException;

	public boolean writeData(int column, DataWrapper data,
			long offset, boolean isDefault) throws ErrorException;
	
    public void onStartDMLBatch(
            DSIExtJResultSet.DMLType type,
            long numRowsAffected,
            ICLTableMetadata in_metadata) throws ErrorException;
    
    public void onStartRowUpdate();
    
    public void onFinishRowUpdate() throws ErrorException;
    
    public void onFinishDMLBatch() throws ErrorException;

    public void appendRow() throws ErrorException;

    public void deleteRow() throws ErrorException;

    public boolean rowDeleted();

    public boolean rowInserted();

    public boolean rowUpdated();
    
    
}
