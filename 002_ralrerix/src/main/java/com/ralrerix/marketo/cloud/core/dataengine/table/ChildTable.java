package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 * Virtual table flattening a collection in each parent row; moving past the last row of one
 * collection opens the next parent row's collection.
 */
public class ChildTable implements ICLTable {

    /** Logger. */
    private final ILogger m_log;
    /** The current collection table. */
    private ICLCollectionTable m_currentCollection;
    /** The virtual table metadata. */
    private final CLVirtualTable m_metadata;
    /** The parent table. */
    private ICLTable m_parentTable;
    /** The number of columns that don't need values to be fetched from response .*/
    private final int m_unValidColumnCount;
    private final int VIRTUAL_INDEX_SHIFT = 1;

    /**
     * Creates a new virtual table.
     *
     * @param metadata
     *            The virtual table metadata.
     * @param parentTable
     *            The parent table.
     */
    public ChildTable(final CLVirtualTable metadata, final ICLTable parentTable) {
        super();
        m_metadata = metadata;
        m_log = m_metadata.getConnContext().getLog();
        m_parentTable = parentTable;

        int validColumnCount = 0;
        for (final ICLColumnMetadata colMeta : metadata.getColumns()) {
            // Counts columns whose values come from the parent or are synthetic, not from the
            // collection row; AbstractCollectionTable uses this as an index shift.
            if (colMeta.getParentColumIndex() != -1 ||
                colMeta.isSyntheticIndexColumn()) {
                //  Nested VT and its parent shall share same value.
                // ,so the nested column does not get values from response.
                validColumnCount++;
            }
        }
        m_unValidColumnCount = validColumnCount;
    }

    @Override
    public void close() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_log);
        if (m_currentCollection != null) {
            m_currentCollection.close();
        }
    }

    public CLVirtualTable getMetadata() {
        LogUtilities.logFunctionEntrance(m_log);
        return m_metadata;
    }

    @Override
    public boolean getData(final int columnIndex, final long offset, final long length, final DataWrapper data) throws ErrorException {

        final ICLColumnMetadata colMeta = getMetadata().getColumnByID(columnIndex);
        if (colMeta.isSyntheticIndexColumn()) {
            // With no parent column the synthetic index is the collection row number minus one, so
            // the first row gives 0.
            if (colMeta.getParentColumIndex() == -1) {
                data.setSmallInt(calculateVirtualIndex(m_currentCollection.getCurrentRow()));
                return false;
            } else {
                // Synthetic columns never report null, even when the parent value is null.
                m_parentTable.getData(colMeta.getParentColumIndex(), offset, length, data);
                return false;
            }
        } else if (colMeta.getParentColumIndex() != -1) {
            //  goes to parent for getting nested column value
            return m_parentTable.getData(colMeta.getParentColumIndex(), offset, length, data);
        } else {
            return m_currentCollection.getData(columnIndex, offset, length, data);
        }
    }

    public int getUnValidColumnCount() {
        LogUtilities.logFunctionEntrance(m_log);
        return m_unValidColumnCount;
    }

    @Override
    public boolean moveToNextRow() throws ErrorException {
        // Parent rows with no collection are skipped; an exhausted collection is closed and dropped
        // and the next parent row is tried.
        while (m_currentCollection != null || moveParentToNextRow()) {
            if (m_currentCollection.moveToNextRow()) {
                return true;
            }

            m_currentCollection.close();
            m_currentCollection = null;
        }

        return false;
    }

    /**
     * Move parent row to next row.
     *
     * @return {@code false} if the parent table contains no more rows.
     *         {@code true} otherwise.
     */
    private boolean moveParentToNextRow() throws ErrorException {
        while (m_parentTable.moveToNextRow()) {
            m_currentCollection = m_parentTable.openCollectionAsTable(getMetadata().getId(), this);
            if (null != m_currentCollection) {
                return true;
            }
        }

        return false;
    }

    @Override
    public ICLCollectionTable openCollectionAsTable(final CLIdentifier collectionId, final ChildTable parentTable) throws ErrorException {
        // Only valid while a collection is open, that is after moveToNextRow returned true.
        return m_currentCollection.openCollectionAsTable(collectionId, parentTable);
    }

    @Override
    public String toString() {
        return m_metadata.getId().toString();
    }


    // In one N-Table Json request,
    // the  "requested collection of child collection" belongs to the current row of the parent collection.
    // It means every child collection shall have 1 row of child row, when it exists.
    // So for one "requested collection" index of the current row returned by parent will be 0(zero) always as synthetic index.
    private int calculateVirtualIndex(final int rowNum) {
        return rowNum - VIRTUAL_INDEX_SHIFT;
    }
}

/* vim: set ts=4 expandtab sw=4 sts=4: */
