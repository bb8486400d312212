/*
 * Builds a virtual table that hangs off a parent factory, which may be a base table or another
 * virtual table. The constructor resolves the identifier and flags once. create makes sure the
 * parent exists in the shared map of created tables, building and caching it if needed, then
 * copies the configured columns against it. createSubFactories gives each nested virtual table a
 * factory with this one as parent, so nesting forms a chain that create walks upward.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLResultPathInfo;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class MVirtualTableMetadataFactory implements ITableMetadataFactory {

    private final MVirtualTableMetadata m_virtualTableInfo;
    private final ITableMetadataFactory m_parentTableFactory;
    private final CLIdentifier m_id;
    private final CLFlags m_flags;

    public MVirtualTableMetadataFactory(ITableMetadataFactory in_parentTableFactory,
                                        MVirtualTableMetadata in_virtualTableInfo) {
        m_parentTableFactory = in_parentTableFactory;
        m_virtualTableInfo = in_virtualTableInfo;
        // getParameters delegates to the parent factory, so m_parentTableFactory must be assigned
        // before this line. Parameters are replaced in the schema and name only, and the catalog
        // stays as deserialized.
        m_id = new CLIdentifier(m_virtualTableInfo.getId().getCatalog(),
                                CLCommonUtils.replaceParameter(m_virtualTableInfo.getId().getSchema(),
                                                               this.getParameters()),
                                CLCommonUtils.replaceParameter(m_virtualTableInfo.getId().getName(),
                                                               this.getParameters()));
        final CLFlags parentFlags = in_parentTableFactory.getFlags();
        // An explicit IsHidden wins, and null inherits the parent's hidden flag. Every other flag,
        // the view flag included, is copied from the parent.
        boolean isHidden = null == m_virtualTableInfo.isIsHidden() ? in_parentTableFactory.getFlags().isHidden()
            : m_virtualTableInfo.isIsHidden().booleanValue();
        m_flags = new CLFlags(parentFlags.isSortable(), parentFlags.isPageable(), isHidden,
              parentFlags.hasRequestBody(), parentFlags.isMD5Encoding(), parentFlags.isErrorInPayloadOnOK(), 
              parentFlags.cacheFirstRow(), parentFlags.saveCookies(), parentFlags.isView());
    }

    public CLVirtualTable create(ICLConnectionContext in_context,
                                 Map<CLIdentifier, ICLTableMetadata> in_alreadyCreated) throws ErrorException {
        // Callers must not ask for a table already in the map, and this is only checked when
        // assertions are enabled.
        assert (!in_alreadyCreated.containsKey(m_id));
        final CLIdentifier parentId = m_parentTableFactory.getId();
        ICLTableMetadata parentTable;
        // A parent found in the map is reused. Otherwise it is created, which recurses up the
        // chain for a virtual parent, and cached under its own id so siblings sharing it do not
        // rebuild it.
        if (in_alreadyCreated.containsKey(parentId)) {
            parentTable = in_alreadyCreated.get(parentId);
        } else {
            parentTable = m_parentTableFactory.create(in_context, in_alreadyCreated);
            in_alreadyCreated.put(parentTable.getId(), parentTable);
        }

        final List<ICLColumnMetadata> columns = new ArrayList<ICLColumnMetadata>();
        if (!m_virtualTableInfo.m_columns.isEmpty()) {
            final Iterator<ICLColumnMetadata> it_col = m_virtualTableInfo.m_columns.iterator();
            while (it_col.hasNext()) {
                final MColumnMetadata col = (MColumnMetadata) it_col.next();
                final MColumnMetadata newCol;
                // An index other than -1 copies the parent column at that 0-based list position,
                // so 2 takes the third parent column, while -1 copies the column as configured.
                // Either way the copy is rebound to this table's id. The parent's columns must be
                // MColumnMetadata or the cast fails.
                if (col.m_parentColumIndex.intValue() != -1) {
                    final MColumnMetadata ref_found = (MColumnMetadata) parentTable.getColumns().get(col.m_parentColumIndex);
                    newCol = new MColumnMetadata(ref_found, m_id);
                    // Set the index that points to the column in the parent table
                    newCol.m_parentColumIndex = col.m_parentColumIndex;
                } else {
                    newCol = new MColumnMetadata(col, m_id);
                }

                columns.add(newCol);
            }
        }

        // SourceAttribute must be present in the JSON, as it is dereferenced here. The primary key
        // helper returns null without PKeyColumn and throws unless it has exactly one entry.
        // Foreign keys get this table's catalog and the same parameter replacement as the
        // identifier.
        return new CLVirtualTable(m_id,
                                  new CLResultPathInfo(m_virtualTableInfo.m_sourceAttribute.m_pathListResult,
                                                       m_virtualTableInfo.m_sourceAttribute.m_pathItemResult,
                                                       m_virtualTableInfo.m_sourceAttribute.m_rootDataPath),
                                  columns,
                                  TableMetadataHelper.initializePrimaryKey (m_virtualTableInfo.m_pKeyColumns),
                                  TableMetadataHelper.initializeForeignKeys(m_virtualTableInfo.m_fKeyColumns,
                                                                            m_id.getCatalog(),
                                                                            getParameters()),
                                  parentTable,
                                  this.m_flags,
                                  m_virtualTableInfo.getShouldSkipNullRows());
    }

    public CLIdentifier getId() {
        return m_id;
    }

    public void createSubFactories(Collection<ITableMetadataFactory> out_factories) {
        for (MVirtualTableMetadata subVirtualTable : m_virtualTableInfo.m_subVirtualTables) {
            out_factories.add(new MVirtualTableMetadataFactory(this, subVirtualTable));
        }
    }

    public Map<String, String> getParameters() {
        return m_parentTableFactory.getParameters();
    }

    @Override
    public CLFlags getFlags() {
        return m_flags;
    }

}
