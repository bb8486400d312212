/*
 * Builds a table view over another table that exposes a chosen subset of its columns, in a chosen
 * order and optionally renamed. The constructor records, for each view column, the 0-based source
 * position in a column mapping and wraps the source column in a RenamedColumn. Connection context
 * and table building are delegated to the source table's context. Flags are derived from the
 * source table's flags. Column, mapping and foreign key lists are exposed only as unmodifiable
 * views.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.support.IWarningListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CLProjectionViewMetadata implements ICLTableMetadata {
    private final ICLTableMetadata m_sourceTable;
    private final CLIdentifier m_id;
    private final List<ICLColumnMetadata> m_columns = new ArrayList<ICLColumnMetadata>();
    private final CLPrimaryKey m_pk;
    private final List<CLForeignKey> m_fk;
    private final List<Integer> m_columnMapping = new ArrayList<Integer>();
    private final CLFlags m_flags;

    /**
     * The id and sourceTable must be non-null, since Preconditions.checkNotNull throws otherwise;
     * a null fk becomes an empty list. The pk is kept even when null. columnIndices and
     * columnRenameMapping must be non-null because both are dereferenced in the loop.
     */
    public CLProjectionViewMetadata(CLIdentifier id, ICLTableMetadata sourceTable,
            List<Integer> columnIndices, Map<Integer, String> columnRenameMapping,
            CLPrimaryKey pk, List<CLForeignKey> fk) {
        m_id = Preconditions.checkNotNull(id);
        m_sourceTable = Preconditions.checkNotNull(sourceTable);
        m_pk = pk;
        m_fk = fk != null ? fk : Collections.<CLForeignKey>emptyList();

        //Copy the source table's flags, except the third one (turned off)
        //and the last one (turned on)
        CLFlags sourceTableFlags = m_sourceTable.getFlags();
        m_flags = new CLFlags(sourceTableFlags.isSortable(),
                sourceTableFlags.isPageable(),
                false,
                sourceTableFlags.hasRequestBody(),
                sourceTableFlags.isMD5Encoding(),
                sourceTableFlags.isErrorInPayloadOnOK(),
                sourceTableFlags.cacheFirstRow(),
                sourceTableFlags.saveCookies(),
                true);

        // Column indices are 1-based; the mapping and rename keys are 0-based.
        for (Integer colIdx : columnIndices) {
            // Valid indices run from 1 to the source column count. The assert only runs when
            // assertions are enabled, and an index outside that range makes the get call below
            // throw.
            assert colIdx <= m_sourceTable.getColumns().size();
            m_columnMapping.add(colIdx - 1);

            // Example: with source columns [a, b, c, d], indices [3, 1] and a rename map {2 ->
            // "x"}, the mapping becomes [2, 0] and the view columns are named "x" and "a".
            ICLColumnMetadata sourceColumn =
                m_sourceTable.getColumns().get(colIdx - 1);
            m_columns.add(new RenamedColumn(sourceColumn,
                    columnRenameMapping.containsKey(Integer.valueOf(colIdx - 1)) ?
                    columnRenameMapping.get(Integer.valueOf(colIdx - 1)) :
                    sourceColumn.getName()));
        }
    }

    @Override
    public ICLTableBuilder createBuilder(IWarningListener warningListener) {
        return getConnContext().getCloudDataSource().
                createTableBuilder(this, warningListener);
    }

    @Override
    public ICLConnectionContext getConnContext() {
        return m_sourceTable.getConnContext();
    }

    @Override
    public List<ICLColumnMetadata> getColumns() {
        // A read-only view backed by m_columns, in the order of the constructor's indices.
        return Collections.unmodifiableList(m_columns);
    }

    @Override
    public ICLColumnMetadata getColumnByName(String name) {
        for(ICLColumnMetadata column : m_columns) {
            if(column.getName().equals(name))
                return column;
        }

        return null;
    }

    @Override
    public CLIdentifier getId() {
        return m_id;
    }

    @Override
    public CLPrimaryKey getPrimaryKey() {
        return m_pk;
    }

    @Override
    public List<CLForeignKey> getForeignKeys() {
        return Collections.unmodifiableList(m_fk);
    }

    @Override
    public CLFlags getFlags() {
        return m_flags;
    }

    public List<Integer> getColumnMapping() {
        return Collections.unmodifiableList(m_columnMapping);
    }

    public ICLTableMetadata getSourceTable() {
        return m_sourceTable;
    }

    /**
     * Non-static inner class, so each column reports this view's m_id as its parent id. All other
     * properties come from the wrapped source column.
     */
    public class RenamedColumn extends ColumnMetadataWrapper {
        private final String m_columnName;

        public RenamedColumn(ICLColumnMetadata column, String columnName) {
            super(column);
            m_columnName = columnName;
        }

        @Override
        public CLIdentifier getParentId() {
            return m_id;
        }

        @Override
        public String getName() {
            return m_columnName;
        }
    }
}
