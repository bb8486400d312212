/*
 * Builds a CLVirtualTable from a parsed virtual table definition, chained under a parent table
 * factory. The constructor resolves the identifier with the parent's parameters and copies the
 * parent's flags, except that the hidden flag may be overridden. create() obtains the parent table
 * from the shared knownParents map, or builds it and records it there, then assembles columns,
 * keys and the result path. createSubFactories() wraps nested virtual tables with this factory as
 * their parent, so parameters and flags pass down the chain.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLResultPathInfo;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

class MVirtualTableMetadataFactory implements ITableMetadataFactory {

    private final ITableMetadataFactory m_parentTableFactory;
    private final MVirtualTableMetadata m_virtualTableInfo;
    private final CLIdentifier m_id;
    private final CLFlags m_flags;

    public MVirtualTableMetadataFactory(ITableMetadataFactory parentTableInfo,
            MVirtualTableMetadata virtualTableInfo) {
        m_parentTableFactory = parentTableInfo;
        m_virtualTableInfo = virtualTableInfo;
        // getParameters() delegates to m_parentTableFactory, so the parent must be assigned first.
        // The catalog is kept as is, while the schema and name get parameter substitution.
        m_id = new CLIdentifier(m_virtualTableInfo.getId().getCatalog(),
                CLCommonUtils.replaceParameter(m_virtualTableInfo.getId().getSchema(), getParameters()),
                CLCommonUtils.replaceParameter(m_virtualTableInfo.getId().getName(), getParameters()));

        final CLFlags parentTableFlags = parentTableInfo.getFlags();
        //if virtual table doesn't specify isHidden, then use parent table's
        boolean isHidden = (null == m_virtualTableInfo.isIsHidden()) ? 
                m_parentTableFactory.getFlags().isHidden() : m_virtualTableInfo.isIsHidden();
        // Every flag except hidden is inherited unchanged from the parent table.
        m_flags = new CLFlags(
                parentTableFlags.isSortable(),
                parentTableFlags.isPageable(),
                isHidden,
                parentTableFlags.hasRequestBody(),
                parentTableFlags.isMD5Encoding(),
                parentTableFlags.isErrorInPayloadOnOK(),
                parentTableFlags.cacheFirstRow(),
                parentTableFlags.saveCookies(),
                parentTableFlags.isView());
    }

    @Override
    public CLVirtualTable create(ICLConnectionContext ctx, Map<CLIdentifier, ICLTableMetadata> knownParents)
            throws ErrorException {
        // Each virtual table is expected to be built only once per knownParents map.
        assert !knownParents.containsKey(m_id);

        ICLTableMetadata parentTableInfo;
        final CLIdentifier parentId = m_parentTableFactory.getId();
        // parent table information
        if (knownParents.containsKey(parentId)) { // already created, reuse
            parentTableInfo = knownParents.get(parentId);
        }
        else { // create through factory
            // The new parent is stored under its own id so that sibling virtual tables sharing
            // this parent reuse it instead of building it again.
            parentTableInfo = m_parentTableFactory.create(ctx, knownParents);
            knownParents.put(parentTableInfo.getId(), parentTableInfo);
        }

        List<ICLColumnMetadata> columns = new ArrayList<ICLColumnMetadata>();
        MColumnMetadata newColumn;

        if (!m_virtualTableInfo.m_columns.isEmpty()) {
            for (MColumnMetadata column : (List<MColumnMetadata>) (List) m_virtualTableInfo.m_columns) {
                // An index of -1 marks a column defined by the virtual table itself. Any other
                // value copies the parent's column at that position, re-bound to this table's id.
                // For example, index 2 copies the parent's third column and keeps 2 as its parent
                // index.
                if (column.m_parentColumIndex.intValue() != -1) {
                    MColumnMetadata parentColumn = (MColumnMetadata) parentTableInfo.getColumns()
                            .get(column.m_parentColumIndex);
                    newColumn = new MColumnMetadata(parentColumn, m_id);
                    newColumn.m_parentColumIndex = column.m_parentColumIndex;
                }
                else
                    newColumn = new MColumnMetadata(column, m_id);
                columns.add(newColumn);
            }
        }
        // The result path comes from the source attribute. The foreign keys are resolved against
        // this table's catalog and parameters.
        return new CLVirtualTable(m_id, new CLResultPathInfo(
                m_virtualTableInfo.m_sourceAttribute.m_pathListResult,
                m_virtualTableInfo.m_sourceAttribute.m_pathItemResult,
                m_virtualTableInfo.m_sourceAttribute.m_rootDataPath),
                columns, TableMetadataHelper.initializePrimaryKey(m_virtualTableInfo.m_pKeyColumns),
                TableMetadataHelper.initializeForeignKeys(
                        m_virtualTableInfo.m_fKeyColumns, m_id.getCatalog(), getParameters()),
                parentTableInfo, m_flags, m_virtualTableInfo.getShouldSkipNullRows());
    }

    @Override
    public CLIdentifier getId() {
        return m_id;
    }

    @Override
    public void createSubFactories(Collection<ITableMetadataFactory> factories) {

        // Each nested virtual table gets a factory whose parent is this one, so nested levels
        // inherit this level's flags and the parameters from the top of the chain.
        for (MVirtualTableMetadata vti : m_virtualTableInfo.m_subVirtualTables) {
            factories.add(new MVirtualTableMetadataFactory(this, vti));
        }

    }

    @Override
    public Map<String, String> getParameters() {
        return m_parentTableFactory.getParameters();
    }

    @Override
    public CLFlags getFlags() {
        return m_flags;
    }
}
