/*
 * Presents a source table under a different column numbering. getData maps each view column index
 * to a source column through the view metadata's mapping. Row movement, collection opening and
 * close are forwarded unchanged to the source. The write and DML methods do not pass through to
 * the source.
 */
package com.ralrerix.concur.cloud.core.dataengine.table;

import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import com.ralrerix.concur.support.exceptions.ErrorException;

public class ProjectionViewTable implements ICLTable
{
    private final CLProjectionViewMetadata m_tableMeta;

    private final ICLTable m_sourceTable;

    public ProjectionViewTable(
            final CLProjectionViewMetadata in_metadata,
            final ICLTable in_sourceTable)
    {
        m_tableMeta = in_metadata;
        m_sourceTable = in_sourceTable;
    }

    @Override
    public boolean getData(final int in_column, final long in_offset,
            final long in_maxSize, final DataWrapper in_dataWrapper)
            throws ErrorException
    {
        // Example: if the mapping sends view column 0 to source column 4, reading column 0 returns
        // the source's column 4 with the same offset and size limits.
        return m_sourceTable.getData(m_tableMeta.getColumnMapping().get(
                in_column), in_offset, in_maxSize, in_dataWrapper);
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(
            CLIdentifier in_collectionKey, ChildTable in_parentTable)
            throws ErrorException
    {
        return m_sourceTable.openCollectionAsTable(in_collectionKey,
                in_parentTable);
    }

    @Override
    public boolean moveToNextRow() throws ErrorException
    {
        // The view has no cursor of its own, so its position is always the source table's
        // position.
        return m_sourceTable.moveToNextRow();
    }

    @Override
    public void close() throws ErrorException
    {
        // Closing the view also closes the source table, which the view therefore owns.
        m_sourceTable.close();
    }

    @Override
    public boolean writeData(int column, DataWrapper data, long offset,
            boolean isDefault) throws ErrorException
    {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public void onStartDMLBatch(DSIExtJResultSet.DMLType type, long numRowsAffected,
            ICLTableMetadata in_metadata) throws ErrorException
    {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public void onStartRowUpdate()
    {
        // no-op
    }

    @Override
    public void onFinishRowUpdate() throws ErrorException
    {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public void onFinishDMLBatch() throws ErrorException
    {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public void appendRow() throws ErrorException
    {
        throw new RuntimeException("NOT IMPLEMENTED");

    }

    @Override
    public void deleteRow() throws ErrorException
    {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    @Override
    public boolean rowDeleted()
    {
        return false;
    }

    @Override
    public boolean rowInserted()
    {
        return false;
    }

    @Override
    public boolean rowUpdated()
    {
        return false;
    }
}
