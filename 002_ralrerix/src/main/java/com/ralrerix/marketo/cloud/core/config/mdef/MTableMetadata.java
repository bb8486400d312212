/*
 * Presents one request-based table to the rest of the engine, built from a table factory for a
 * given connection. Most getters delegate to the factory. The constructor derives three views
 * once: an immutable copy of the columns, the indices of the item-endpoint columns, and a map of
 * virtual tables flattened from the factory's nested virtual-table tree. Pageable tables fall back
 * to the connection's global pagination, and builders and unmarshallers come from the connection
 * context with this table passed in.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.IRequestBasedTableMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableList;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableSet;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MTableMetadata implements IRequestBasedTableMetadata {

    private final ICLConnectionContext m_context;
    private final MBaseTableMetadataFactory m_parentFactory;
    private final List<ICLColumnMetadata> m_columns;
    /**
     * Indices into m_columns, not names; filled once by createItemEndpointColumns.
     */
    private final Set<Integer> m_itemEndpointColumns;
    /**
     * Virtual tables from every nesting layer, keyed by their parameter-substituted ids.
     */
    private final Map<CLIdentifier, MResultPathInfoMetadata> m_virtualTables;
    //cache the nested virtual tables
    private final Set<String> m_nestedVirtualTables;

    /**
     * Order matters here: m_columns must be set before createItemEndpointColumns reads it, and
     * m_nestedVirtualTables must exist before createVirtualTableMap adds to it.
     */
    MTableMetadata (ICLConnectionContext context, MBaseTableMetadataFactory parentFactory, List<ICLColumnMetadata> columns) {
        m_context = context;
        m_parentFactory = parentFactory;
        m_columns = ImmutableList.copyOf(columns);
        m_itemEndpointColumns = createItemEndpointColumns();
        m_nestedVirtualTables = new HashSet<>();
        m_virtualTables = createVirtualTableMap();
    }

    /**
     * Records the index of each column whose name is an item-endpoint name, so columns [id, name,
     * email] and names [email, id] give {0, 2}. A matched name is removed, so with duplicate
     * column names only the first index is kept. Any name left unmatched makes Verify throw, which
     * fails construction.
     */
    private Set<Integer> createItemEndpointColumns () {
        ImmutableSet.Builder<Integer> fluentInterface = ImmutableSet.builder();
        Set<String> names = new HashSet<>(m_parentFactory.getItemEndpointColumnNames());
        int columnIndex;
        for (columnIndex = 0; columnIndex < m_columns.size(); ++columnIndex) {
            String columnName = m_columns.get(columnIndex).getName();

            if (names.contains(columnName)) {
                fluentInterface.add(columnIndex);
                names.remove(columnName);
            }
        }

        Verify.verify(names.isEmpty());
        return fluentInterface.build();
    }

    @Override
    public List<ICLColumnMetadata> getColumns () { return m_columns; }

    @Override
    public ICLColumnMetadata getColumnByName(String colName) {
        for (ICLColumnMetadata column : m_columns) {
            // A compareTo result of 0 means an exact, case-sensitive match; the first matching
            // column wins, and null means none matched.
            if (column.getName().compareTo(colName) == 0) return column;
        }

        return null;
    }

    @Override
    public ICLConnectionContext getConnContext() {
        return m_context;
    }

    @Override
    public CLPrimaryKey getPrimaryKey () {
        return m_parentFactory.getPrimaryKey();
    }

    @Override
    public List<CLForeignKey> getForeignKeys () {
        return m_parentFactory.getForeignKeys();
    }

    @Override
    public CLCrudApi getCreateApi() {
        return m_parentFactory.getCreateApi();
    }

    @Override
    public CLCrudApi getReadApi() { return m_parentFactory.getReadApi(); }

    @Override
    public CLCrudApi getUpdateApi() { return m_parentFactory.getUpdateApi(); }

    @Override
    public CLCrudApi getDeleteApi() { return m_parentFactory.getDeleteApi(); }

    @Override
    public CLIdentifier getId () { return m_parentFactory.getId(); }

    @Override
    public List<String> getItemEndpointColumnNames() { return m_parentFactory.getItemEndpointColumnNames(); }

    public Set<Integer> getItemEndpointColumns() { return m_itemEndpointColumns; }

    @Override
    /**
     * Get a pagination instance of the table. The following rules apply:
     * 1. If the pageable flag is true, and pagination is not set, then use the global pagination
     * 2. If the pageable flag is true, and pagination is set, then use it
     * 3. Other conditions, return it anyway.
     * @return a valid pagination instance
     */
    public CLPagination getPagination(){
        boolean isPageable = getFlags().isPageable();
        // A pageable table whose own pagination type is NOT_SUPPORTED gets the connection's global
        // pagination. A non-pageable table gets its own pagination, even if that is NOT_SUPPORTED.
        if(isPageable && m_parentFactory.getPagination().getPaginationType() == CLPagination.PaginationType.NOT_SUPPORTED){
            return getGlobalPagination();
        }
        return m_parentFactory.getPagination();
    }

    public CLPagination getGlobalPagination(){
        return m_context.getMetadata().getPagination();
    }

    @Override
    public String getTransformRule (MetadataDefinition.TransformRuleType transformRuleType) { return m_parentFactory.getTransformRule(transformRuleType); }

    @Override
    public int getArrayToStringDepth() {return m_parentFactory.getArrayToStringDepth();}

    @Override
    public String getBaseUrl() { return m_parentFactory.getBaseUrl(); }

    @Override
    public CLColumnPushdown getColumnsPushDown () { return m_parentFactory.getColumnsPushDown(); }

    @Override
    public List<CLVariableAccess> getPreReqCallVariables() { return m_parentFactory.getPreReqCallVariables(); }

    @Override
    public CLFlags getFlags() {
        return m_parentFactory.getFlags();
    }

    @Override
    public ICLTableBuilder createBuilder(IWarningListener warningListener) {
        // Delegates to the connection's cloud data source, passing this table and the listener.
        return getConnContext().getCloudDataSource().createTableBuilder(this, warningListener);
    }

    public ICLDataUnmarshaller<Iterator<ICLRow>> createUnmarshaller(boolean validate) throws ErrorException {
        // The row unmarshaller is made for this table, and validate is passed through unchanged.
        return m_context.getMarshallerFactory().createRowUnmarshaller(this, validate);
    }

    public Map<CLIdentifier, MResultPathInfoMetadata> getVirtualTables() {
        return m_virtualTables;
    }

    /**
     * Returns the live set filled during construction, not a copy.
     */
    public Set<String> getNestedVirtualTables() {
        return m_nestedVirtualTables;
    }

    /**
     * Walks the virtual-table tree one layer at a time. Each pass records every table in the
     * current layer and gathers their children for the next pass, stopping when a layer has none.
     * For example, A with child B and B with child C take three passes, adding A, then B, then C,
     * with B and C also recorded as nested.
     */
    private Map<CLIdentifier, MResultPathInfoMetadata> createVirtualTableMap() {
        ImmutableMap.Builder<CLIdentifier, MResultPathInfoMetadata> vTable = ImmutableMap.builder();
        List<MVirtualTableMetadata> subTables = m_parentFactory.getVirtualTables();
        CLIdentifier id;
        boolean isFirstLayer = true;
        while (!subTables.isEmpty()){
            List<MVirtualTableMetadata> temp = new ArrayList<>();
            for(MVirtualTableMetadata vTableMeta : subTables){
                // The catalog is kept, while the schema and name have parameters replaced from the
                // factory's parameters, so the key can differ from the raw virtual-table id.
                id = new CLIdentifier(vTableMeta.getId().getCatalog(),
                                               CLCommonUtils.replaceParameter(vTableMeta.getId().getSchema(), m_parentFactory.getParameters()),
                                               CLCommonUtils.replaceParameter(vTableMeta.getId().getName(), m_parentFactory.getParameters()));
                // Only tables below the first layer are cached, as strings of their ids.
                if(!isFirstLayer){
                    m_nestedVirtualTables.add(id.toString());
                }
                vTable.put(id, vTableMeta.getSourceAttribute());
                temp.addAll(vTableMeta.getSubVirtualTables());
            }
            isFirstLayer = false;
            subTables = temp;
        }
        // ImmutableMap.Builder.build throws on duplicate keys, so two virtual tables that resolve
        // to the same id fail construction.
        return vTable.build();
    }
}
