/*
 * Presents a projection view over a source table: rows, collections and closing pass straight
 * through, and only column indices are translated through the view metadata's column mapping.
 */
package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.support.exceptions.ErrorException;

public class ProjectionViewTable implements ICLTable {

    private final CLProjectionViewMetadata m_tableMeta;
    private final ICLTable m_sourceTable;

    /**
     * ProjectionViewTable constructor
     *
     * @param viewTableMeta
     *            The projection view metadata.
     * @param sourceTable
     *            The table the view reads from.
     */
    public ProjectionViewTable(final CLProjectionViewMetadata viewTableMeta, final ICLTable sourceTable) {
        m_tableMeta = viewTableMeta;
        m_sourceTable = sourceTable;
    }

    @Override
    public boolean getData(final int columnIndex, final long offset, final long length, final DataWrapper data)
            throws ErrorException {
        // Example: if the mapping gives 4 for view column 0, reading view column 0 returns the
        // source table's column 4, including its null flag.
        return m_sourceTable.getData(m_tableMeta.getColumnMapping().get(columnIndex), offset, length, data);
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(final CLIdentifier collectionId, final ChildTable parentTable)
            throws ErrorException {
        return m_sourceTable.openCollectionAsTable(collectionId, parentTable);
    }

    @Override
    public boolean moveToNextRow() throws ErrorException {
        // Row position lives only in the source table; the view keeps no row state of its own.
        return m_sourceTable.moveToNextRow();
    }

    @Override
    public void close() throws ErrorException {
        // Closing the view closes the source table, so the view owns the source once it wraps it.
        m_sourceTable.close();
    }
}
/* vim: set ts=4 expandtab sw=4 sts=4: */
