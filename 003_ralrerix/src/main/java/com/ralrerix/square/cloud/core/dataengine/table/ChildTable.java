package com.ralrerix.square.cloud.core.dataengine.table;

import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * Presents one nested collection per parent row as a flat table, moving through parent rows until
 * a non-empty collection is found.
 */
public class ChildTable implements ICLTable
{
    private final ILogger m_log;
    private ICLCollectionTable m_currentCollection;
    private final CLVirtualTable m_metadata;
    private ICLTable m_parentTable;
    private final int m_unValidColumnCount;
    /**
     * Row numbers from the collection start at 1, so a shift of 1 makes the synthetic index
     * 0-based. For example, the first row gives 0.
     */
    private final int VIRTUAL_INDEX_SHIFT = 1;

    public ChildTable(CLVirtualTable metadata, ICLTable parentTable)
    {
        m_metadata = metadata;
        m_log = m_metadata.getConnContext().getLog();

        m_parentTable = parentTable;

        // Compute unValid Columns.
        int unValidColumnCount = 0;
        for (ICLColumnMetadata column : m_metadata.getColumns())
        {
            // Valid columns are the columns of this table itself: ParentColumnIndex == -1 and
            // not a synthetic index column. Columns from the parent table and synthetic index
            // columns are counted as invalid.
            if (column.getParentColumIndex() == -1 && !column.isSyntheticIndexColumn())
            {
                continue;
            }
            unValidColumnCount++;
        }
        m_unValidColumnCount = unValidColumnCount;
    }

    @Override
    public void close() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_log);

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
    public boolean getData(
        int columnId,
        long dataOffset,
        long bufferSize,
        DataWrapper dataWrapper)
        throws ErrorException
    {
        ICLColumnMetadata colMetadata = getMetadata().getColumnByID(columnId);
        if (colMetadata.isSyntheticIndexColumn())
        {
            if(colMetadata.getParentColumIndex() == -1)
            {
                // Reads m_currentCollection, so this may only be called after moveToNextRow
                // returned true.
                dataWrapper.setSmallInt(calculateVirtualIndex(m_currentCollection.getCurrentRow()));
                return false;
            }
            // The parent's return value is dropped, and false is always returned.
            m_parentTable.getData(colMetadata.getParentColumIndex(), dataOffset, bufferSize, dataWrapper);
            return false;
        }

        if (colMetadata.getParentColumIndex() != -1)
        {
            return m_parentTable.getData(colMetadata.getParentColumIndex(), dataOffset, bufferSize, dataWrapper);
        }

        return m_currentCollection.getData(columnId, dataOffset, bufferSize, dataWrapper);
    }

    public int getUnValidColumnCount()
    {
        LogUtilities.logFunctionEntrance(m_log);
        return m_unValidColumnCount;
    }

    @Override
    public boolean moveToNextRow() throws ErrorException
    {
        // If we have a current collection, and the collection has a new row then we are good
        while (m_currentCollection != null || moveParentToNextRow())
        {
            // When the while condition is true because moveParentToNextRow succeeded,
            // m_currentCollection was just set to a non-null value, so this is not null.
            if (m_currentCollection.moveToNextRow())
            {
                return true;
            }
            // The collection is closed and cleared before the loop moves on to the next parent row.
            m_currentCollection.close();
            m_currentCollection = null;
        }
        return false;
    }

    private boolean moveParentToNextRow() throws ErrorException
    {
        // The do-while never loops again; it always returns within its first pass.
        do
        {
            // If there is no current collection, keep going up the collection to the table
            while (m_parentTable.moveToNextRow())
            {
                // If we have a Collection we are done!
                m_currentCollection = m_parentTable.openCollectionAsTable(getMetadata().getId(), this);
                // A parent row without this collection gives null and is skipped.
                if (m_currentCollection != null)
                {
                    return true;
                }
            }
            return false;
        } while (true);
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(CLIdentifier ParentCollectionId, ChildTable childTable)
        throws ErrorException
    {
        return m_currentCollection.openCollectionAsTable(ParentCollectionId, childTable);
    }

    @Override
    public String toString()
    {
        return m_metadata.getId().toString();
    }

    /**
     * calculate virtual index
     * if the virtual index begin with 0, just return the row number, otherwise return row number minus one.
     * @param currentRow
     * @return virtual index
     */
    private int calculateVirtualIndex(int currentRow)
    {
        return VIRTUAL_INDEX_SHIFT == 0 ? currentRow : currentRow - VIRTUAL_INDEX_SHIFT;
    }
}
