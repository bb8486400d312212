/*
 * Turns a templated table definition into a concrete table factory by substituting parameter
 * values into every name and URL that may carry placeholders. These are the table id, the parent
 * ids of skeleton columns, the primary key name, foreign key targets, CRUD endpoints with their
 * chained pre-request calls, the base URL and the views. All substitution happens once in the
 * constructor. After that the getters return either these resolved copies or values passed
 * straight through from the template. create builds table metadata from the resolved columns, and
 * createSubFactories adds one factory per virtual table and per resolved view, each pointing back
 * at this factory.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLView;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MSkeletonTableMetadataFactory extends MBaseTableMetadataFactory{

    
    
    /**
     * The parameter map is handed to every replaceParameter call and exposed through getParameters
     * to the sub-factories and to getAllColumns.
     */
    private final Map<String, String> m_parameters;
    private final MTableMetadataFactory m_tableDefinition;
    private final CLIdentifier m_id;
    private final String m_tableBaseUrl;
    private final CLPrimaryKey m_primaryKey;
    private final List<CLForeignKey> m_fKeyColumns;
    
    private final CLCrudApi m_createApi;
    private final CLCrudApi m_readeApi;
    private final CLCrudApi m_updateApi;
    private final CLCrudApi m_deleteApi;
    
    private final List<ICLColumnMetadata> m_staticCols;
    private final List<MSkeletonColumnMetadata> m_skeletonCols;
    
    /**
     * Copied from the template without change, so static columns do not alter it.
     */
    private final long m_recSupport;    

    private final List<CLView> m_views = new ArrayList<>();
    
    public MSkeletonTableMetadataFactory(MTableMetadataFactory in_tableDefinition, Map<String, String> in_parameters) {
        // At least one parameter is expected, but the assert only checks this when assertions are
        // enabled.
        assert(null != in_parameters && !in_parameters.isEmpty());
        m_parameters = in_parameters;
        m_tableDefinition = in_tableDefinition;
        
        CLIdentifier id = m_tableDefinition.getId();
        // The catalog is kept as is, the schema goes through replaceParameter, and the name goes
        // through replaceTableOrColumnNameParameter. Every static column is then re-parented to
        // this resolved id.
        m_id = new CLIdentifier(id.getCatalog(),  
            CLCommonUtils.replaceParameter(id.getSchema(), getParameters()), 
            CLCommonUtils.replaceTableOrColumnNameParameter(id.getName(), getParameters()));

        m_staticCols = new ArrayList<ICLColumnMetadata>(
            m_tableDefinition.getStaticColumns().size());
        
        for(ICLColumnMetadata col: m_tableDefinition.getStaticColumns()) {
            // If a static column has another type, this fails the assert when assertions are
            // enabled, or the cast below throws ClassCastException otherwise.
            assert(col.getClass() ==  MColumnMetadata.class); //only MColumnMetadata is supported
            m_staticCols.add(new MColumnMetadata((MColumnMetadata)col, m_id));
            
        }
        
        m_skeletonCols = new ArrayList<>(
            m_tableDefinition.getSkeletonColumns().size());

        // Each skeleton column's parent id is resolved from its own template parent id, not from
        // m_id. A skeleton column can therefore end up under a different schema or table than this
        // factory's id.
        for (MSkeletonColumnMetadata col: m_tableDefinition.getSkeletonColumns()) {
            CLIdentifier skeletonParentId = col.getColumnMetadata().getParentId();
            CLIdentifier columnParentId = new CLIdentifier(skeletonParentId.getCatalog(),  
                CLCommonUtils.replaceParameter(skeletonParentId.getSchema(), getParameters()), 
                CLCommonUtils.replaceTableOrColumnNameParameter(skeletonParentId.getName(), getParameters()));           
            
            m_skeletonCols.add(new MSkeletonColumnMetadata(col, columnParentId));
        }
        
        // update Primary key from tableDefinition
        m_primaryKey = new CLPrimaryKey(m_tableDefinition.getPrimaryKey(), 
            CLCommonUtils.replaceParameter(m_tableDefinition.getPrimaryKey().getPKName(), getParameters()));

        // update Foreign columns
        
        m_fKeyColumns = new ArrayList<CLForeignKey>();
        // The referenced table's catalog and the key's own schema name are copied unchanged. Only
        // the referenced table's name and schema go through parameter replacement.
        for (Iterator<CLForeignKey> iter = m_tableDefinition.getForeignKeys().iterator();iter.hasNext();){
            CLForeignKey fKey = iter.next();
            m_fKeyColumns.add(new CLForeignKey(
                fKey.getColumns(), 
                fKey.getReferencedTable().getCatalog(), 
                fKey.getSchemaName(),
                CLCommonUtils.replaceTableOrColumnNameParameter(fKey.getReferencedTable().getName(), getParameters()),
                CLCommonUtils.replaceParameter(fKey.getReferencedTable().getSchema(), getParameters())));
        }

        // Each CRUD API stays null when the template defines none. Otherwise it is copied with its
        // endpoint rebuilt by createEndpoint, so item and list paths carry substituted values.
        m_createApi = (null == m_tableDefinition.getCreateApi()) ? null : new CLCrudApi(m_tableDefinition.getCreateApi(), createEndpoint(m_tableDefinition.getCreateApi().getEndpoint()));
        m_readeApi = (null == m_tableDefinition.getReadApi()) ? null : new CLCrudApi(m_tableDefinition.getReadApi(), createEndpoint(m_tableDefinition.getReadApi().getEndpoint()));
        m_updateApi = (null == m_tableDefinition.getUpdateApi()) ? null : new CLCrudApi(m_tableDefinition.getUpdateApi(), createEndpoint(m_tableDefinition.getUpdateApi().getEndpoint()));
        m_deleteApi = (null == m_tableDefinition.getDeleteApi()) ? null : new CLCrudApi(m_tableDefinition.getDeleteApi(), createEndpoint(m_tableDefinition.getDeleteApi().getEndpoint()));
      
        //base
        m_tableBaseUrl = CLCommonUtils.replaceParameter(m_tableDefinition.getBaseUrl(), getParameters());
        
        // create views.
        for (CLView view: m_tableDefinition.getViews()) {
            // Each view is rebuilt with the parameter map. createSubFactories and getViews then
            // use these copies, not the template's views.
            m_views.add(new CLView(view, getParameters()));
        }
        
        //TODO: do we need to modify the recSupport for static columns???
        m_recSupport = in_tableDefinition.getRECSupportType();        
    }
    
    /**
     * Virtual tables come unchanged from the template, but each sub-factory receives this resolved
     * factory as its parent, so it can reach the substituted ids, URLs and parameters.
     */
    @Override
    public void createSubFactories(Collection<ITableMetadataFactory> out_factories) {

        //virtual tables
        for(MVirtualTableMetadata virtualTable: m_tableDefinition.getVirtualTables()) {
            out_factories.add(new MVirtualTableMetadataFactory(this, virtualTable));
        }
        //views
        for (CLView view: getViews()) {
            out_factories.add(new MViewMetadataFactory(this, view));
        }        
    }
    
    @Override
    public Map<String, String> getParameters() {
        return m_parameters; 
    }
    
    @Override
    public CLIdentifier getId() {
        return m_id;
    }
    
    @Override
    public MTableMetadata create(ICLConnectionContext in_context, Map<CLIdentifier, ICLTableMetadata> in_alreadyCreated)
        throws ErrorException {
        // The caller must not have created a table with this id already. This is checked only when
        // assertions are enabled.
        assert(false == in_alreadyCreated.containsKey(getId()));
        // Columns are gathered by the inherited getAllColumns using the connection context and
        // this factory's parameter map.
        return new MTableMetadata(in_context, this, getAllColumns(in_context, getParameters()));
    }
    
    @Override
    public CLPrimaryKey getPrimaryKey() {
        return m_primaryKey;
    }
    @Override
    public List<CLForeignKey> getForeignKeys() {
        return m_fKeyColumns;
    }
    
    @Override
    public CLCrudApi getCreateApi() {
        return m_createApi;
    }
    @Override
    public CLCrudApi getReadApi(){
        return m_readeApi;
    }
    @Override
    public CLCrudApi getUpdateApi() {
        return m_updateApi;
    }
    @Override
    public CLCrudApi getDeleteApi() {
        return m_deleteApi;
    }
    
    @Override
    public List<String> getItemEndpointColumnNames() {       
        // The delegating getters below pass template values through without parameter
        // substitution.
        return m_tableDefinition.getItemEndpointColumnNames();
    }
    
    @Override
    public CLPagination getPagination() {
        return m_tableDefinition.getPagination();
    }    
    @Override
    public String getTransformRule(MetadataDefinition.TransformRuleType in_type) {
        return m_tableDefinition.getTransformRule(in_type);
    }    
    @Override
    public int getArrayToStringDepth() {
        return m_tableDefinition.getArrayToStringDepth();
    }
    @Override
    public String getBaseUrl() {
        return m_tableBaseUrl;
    }    
    @Override
    public CLColumnPushdown getColumnsPushDown() {
        return m_tableDefinition.getColumnsPushDown();
    }

    @Override
    public List<CLView> getViews() {
        return m_views;
    }
    
    @Override
    public List<CLVariableAccess> getPreReqCallVariables() {
        return m_tableDefinition.getPreReqCallVariables();
    }
    
    @Override
    public CLFlags getFlags() {
        return m_tableDefinition.getFlags();
    }
    
    @Override
    public CLProcedureInfo getProcedureInfo() {
        return m_tableDefinition.getProcedureInfo();
    }
    
    @Override
    public List<MVirtualTableMetadata> getVirtualTables() {
        return m_tableDefinition.getVirtualTables();
    }    
    @Override
    public List<ICLColumnMetadata> getStaticColumns() {
        // Callers get read-only views. The underlying lists were filled once in the constructor.
        return Collections.unmodifiableList(m_staticCols);
    }    
    @Override
    public List<MSkeletonColumnMetadata> getSkeletonColumns(){
        return Collections.unmodifiableList(m_skeletonCols);
    }    
    @Override
    public long getRECSupportType() {
        return m_recSupport;
    } 

    @Override
    public String toString(){
        return getId().toString();
    }
    
    /**
     * Only the item and list paths are substituted. The batch setting, array-response flag, type
     * and href flag are copied unchanged.
     */
    private CLEndpoint createEndpoint (CLEndpoint in_endpoint) {
        return new CLEndpoint(
            CLCommonUtils.replaceParameter(in_endpoint.getItem(), getParameters()),
            in_endpoint.getBatch(),
            CLCommonUtils.replaceParameter(in_endpoint.getList(), getParameters()),
            in_endpoint.isItemHasArrayResponse(),
            in_endpoint.getType(),
            in_endpoint.getIsHref(),
            createPreReqCall(in_endpoint.getPreReqCall()));        
    }
    
    /**
     * The method recurses down the chain of sub pre-request calls, substituting the specific
     * access at each level. A null call ends the chain, so a missing pre-request call yields null.
     */
    private CLEndpoint.CLPreReqCall createPreReqCall(CLEndpoint.CLPreReqCall in_preReqCall) {
        if (in_preReqCall == null) {
            return null;
        }
        return new CLEndpoint.CLPreReqCall(in_preReqCall, 
            CLCommonUtils.replaceParameter(in_preReqCall.getSpecificAccess(), getParameters()),
            createPreReqCall(in_preReqCall.getSubPreReqCall()));
    }
}
