package com.ralrerix.square.cloud.core.dataengine.table;

import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * Projection View is used when a virtual table have a subset of the columns in it's parent table. This is done
 * if a virtual table should have different column names than that in its parent table, and if a virtual table should
 * not have some of the columns in its parent table.
 */
public class ProjectionViewTable implements ICLTable
{
    private final CLProjectionViewMetadata m_tableMeta;
    private final ICLTable m_sourceTable;

    public ProjectionViewTable(CLProjectionViewMetadata tableMeta, ICLTable sourceTable)
    {
        m_tableMeta = tableMeta;
        m_sourceTable = sourceTable;
    }

    @Override
    public boolean getData(
        int columnID,
        long dataOffset,
        long bufferSize,
        DataWrapper dataWrapper)
        throws ErrorException
    {
        // The mapping turns this view's column id into the source table's id. If the mapping holds
        // no entry for the id, unboxing the null result throws.
        return m_sourceTable.getData(m_tableMeta.getColumnMapping().get(columnID), dataOffset, bufferSize, dataWrapper);
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(
        CLIdentifier collectionId,
        ChildTable childTable)
        throws ErrorException
    {
        return m_sourceTable.openCollectionAsTable(collectionId, childTable);
    }

    /**
     * This view has no rows of its own, so row movement, collections and closing all go to the
     * source table.
     */
    @Override
    public boolean moveToNextRow() throws ErrorException
    {
        return m_sourceTable.moveToNextRow();
    }

    @Override
    public void close() throws ErrorException
    {
        m_sourceTable.close();
    }
}
