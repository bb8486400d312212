/*
 * Describes a table whose columns, keys, flags and result paths are all supplied by the caller,
 * and which is tied to a parent table. It borrows its connection context from that parent and
 * passes itself to the data source's table builder factory. Every constructor argument is stored
 * by reference without null checks or copies. getColumnByID indexes the column list by position,
 * and getColumnByName searches it by name.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.support.IWarningListener;

import java.util.List;

public class CLVirtualTable implements ICLTableMetadata {
    private List<ICLColumnMetadata> m_columns;
    private List<CLForeignKey> m_fKeyColumns;
    private final CLIdentifier m_id;
    private CLResultPathInfo m_path;
    private ICLTableMetadata m_parentTable;
    private CLPrimaryKey m_pKeyColumns;
    private boolean m_skipNullRows;
    private CLFlags m_flags;

    /**
     * parentTable must be non-null for getConnContext and createBuilder to work, since both go
     * through it.
     */
    public CLVirtualTable(CLIdentifier id, CLResultPathInfo path, List<ICLColumnMetadata> columns, CLPrimaryKey pKey,
            List<CLForeignKey> fKey, ICLTableMetadata parentTable, CLFlags flags, boolean skipNullRows) {
        m_id = id;
        m_path = path;
        m_columns = columns;
        m_pKeyColumns = pKey;
        m_fKeyColumns = fKey;
        m_parentTable = parentTable;
        m_flags = flags;
        m_skipNullRows = skipNullRows;
    }

    public boolean getShouldSkipNullRows() {
        return m_skipNullRows;
    }

    /**
     * columnID is a 0-based list position, and an out-of-range value makes List.get throw
     * IndexOutOfBoundsException.
     */
    public ICLColumnMetadata getColumnByID(int columnID) {
        return m_columns.get(columnID);
    }

    @Override
    public ICLColumnMetadata getColumnByName(String columnName) {
        // The scan is linear, the first exact name match wins, and null is returned when no column
        // matches.
        for (ICLColumnMetadata col : m_columns) {
            if (col.getName().equals(columnName)) {
                return col;
            }
        }

        return null;
    }

    @Override
    public List<ICLColumnMetadata> getColumns() {
        // Returns the caller's list itself, so any changes to it remain visible in both
        // directions.
        return m_columns;
    }

    @Override
    public ICLConnectionContext getConnContext() {
        return m_parentTable.getConnContext();
    }

    @Override
    public List<CLForeignKey> getForeignKeys() {
        return m_fKeyColumns;
    }

    @Override
    public CLFlags getFlags() {
        return m_flags;
    }

    @Override
    public CLIdentifier getId() {
        return m_id;
    }

    public ICLTableMetadata getParentTable() {
        return m_parentTable;
    }

    @Override
    public CLPrimaryKey getPrimaryKey() {
        return m_pKeyColumns;
    }

    public CLResultPathInfo getSourceAttribute() {
        return m_path;
    }

    @Override
    public String toString() {
        // The identifier must be non-null, as toString dereferences it.
        return m_id.toString();
    }

    @Override
    public ICLTableBuilder createBuilder(IWarningListener warningListener) {
        return getConnContext().getCloudDataSource().createTableBuilder(this, warningListener);
    }
}
