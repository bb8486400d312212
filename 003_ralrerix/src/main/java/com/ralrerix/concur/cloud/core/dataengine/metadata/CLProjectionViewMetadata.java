package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.concur.support.IWarningListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Projection view (derived) metadata
 * 
 */
public class CLProjectionViewMetadata implements ICLTableMetadata
{
    
    /**
     * Internal column metadata that has a different name
     * 
     */
    public class RenamedColumn extends ColumnMetadataWrapper
    {
        
        private final String m_columnName;
        
        /**
         * Constructor
         * 
         * @param in_originalCol  original column from whose this one must be derived
         * @param in_name new name
         */
        public RenamedColumn(ICLColumnMetadata in_originalCol,
            String in_name)
        {
            super(in_originalCol);
            m_columnName = in_name;
        }
        
        @Override
        public CLIdentifier getParentId()
        {
            // Resolves to the enclosing view's id, not the wrapped column's parent, so a renamed
            // column reports the projection view as its owner.
            return m_id;
        }
        
        @Override
        public String getName()
        {
            // Returns the name given at construction; the wrapped column's name is used only when
            // no rename was supplied.
            return m_columnName;
        }
    }
    
    private final ICLTableMetadata m_sourceTable;
    private final CLIdentifier m_id;
    private final List<ICLColumnMetadata> m_columns = new ArrayList<>();
    private final CLPrimaryKey m_pk;
    private final List<CLForeignKey> m_fk;
    private final List<Integer> m_columnMapping = new ArrayList<>();
    private final CLFlags m_flags;
    
    /**
     * Constructor
     * 
     * @param in_id         id of this table
     * @param in_sourceTable metadata of the original table
     * @param in_columns columns (in the original source table) that must be mapped into this table
     * @param in_renamedColumns a new names for the possible columns that must be renamed
     * @param in_primaryKey <code>null</code> or primary key
     * @param in_foreignKeys empty list or list of foreign keys
     */
    public CLProjectionViewMetadata(CLIdentifier in_id,
                                    ICLTableMetadata in_sourceTable,
                                    List<Integer> in_columns,
                                    Map<Integer, String> in_renamedColumns,
                                    CLPrimaryKey in_primaryKey,
                                    List<CLForeignKey> in_foreignKeys)
    {
        // The id and source table are required. The primary key may be null, and the foreign key
        // list is kept by reference without copying (null becomes an empty list).
        m_id = Preconditions.checkNotNull(in_id);
        m_sourceTable = Preconditions.checkNotNull(in_sourceTable);
        m_pk = in_primaryKey;
        m_fk = (in_foreignKeys != null) ? in_foreignKeys : Collections.<CLForeignKey>emptyList();
        CLFlags parentFlags = m_sourceTable.getFlags();
        // Copies the source flags except two positions, which are fixed to FALSE and TRUE for
        // every projection view whatever the source says.
        m_flags = new CLFlags(parentFlags.isSortable(), parentFlags.isPageable(), Boolean.FALSE, 
            parentFlags.hasRequestBody(), parentFlags.isMD5Encoding(), parentFlags.isErrorInPayloadOnOK(),
            parentFlags.cacheFirstRow(), parentFlags.saveCookies(), Boolean.TRUE);

        // Column indexes are 1-based in the source table
        for (Integer colIndex : in_columns)
        {
            // Checks only the upper bound and only with assertions on; an index of 0 or less fails
            // at the get below instead.
            assert(colIndex <= m_sourceTable.getColumns().size());
            // Stored 0-based so that entry i of the mapping indexes the source table's column list
            // directly for view column i. For example, input 3 is stored as 2.
            m_columnMapping.add(colIndex-1);
            ICLColumnMetadata col = m_sourceTable.getColumns().get(colIndex-1);
            // Rename keys are 0-based (colIndex-1) while in_columns holds 1-based indexes, so a
            // rename for source column 3 must be keyed 2. A missing key keeps the source name.
            m_columns.add(new RenamedColumn(col, in_renamedColumns.containsKey(colIndex-1) ? in_renamedColumns.get(colIndex-1) : col.getName()));
        }
    }

    @Override
    public ICLTableBuilder createBuilder(IWarningListener in_warningListener)
    {
        // Delegates to the source table's data source, passing this view, so the builder sees the
        // projected columns.
        return getConnContext().getCloudDataSource().createTableBuilder(this, in_warningListener);
    }

    @Override
    public ICLConnectionContext getConnContext()
    {
        return m_sourceTable.getConnContext();
    }

    @Override
    public List<ICLColumnMetadata> getColumns()
    {
        return Collections.unmodifiableList(m_columns);
    }

    @Override
    public ICLColumnMetadata getColumnByName(String in_colName)
    {
        // Linear, case-sensitive match on the possibly renamed names. The first match wins when
        // names repeat, and null is returned when nothing matches.
        for (ICLColumnMetadata col : m_columns)
        {
            if (col.getName().equals(in_colName))
                return col;
        }
        return null;
    }

    @Override
    public CLIdentifier getId()
    {
        return m_id;
    }

    @Override
    public CLPrimaryKey getPrimaryKey()
    {
        return m_pk;
    }

    @Override
    public List<CLForeignKey> getForeignKeys()
    {
        return Collections.unmodifiableList(m_fk);
    }

    @Override
    public CLFlags getFlags()
    {
        return m_flags;
    }

    /**
     * @return mapping between requested columns in {@link #getColumns()} to the columns in {@link #getSourceTable()}
     */
    public List<Integer> getColumnMapping()
    {
        return Collections.unmodifiableList(m_columnMapping);
    }

    /**
     * @return original source table
     */
    public ICLTableMetadata getSourceTable()
    {
        return m_sourceTable;
    }
}
