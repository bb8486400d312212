package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLView;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Skeleton Table Metadata Factory
 * MBaseTableMetadataFactory at creation time instantiates the MTableMetadata object with all the columns. For Skeleton table, it cannot be done, since the single Skeleton Table gets 
 * used for 0 to N columns. So we need to create an on the fly table. 
 * 
 */
public class MSkeletonTableMetadataFactory extends MBaseTableMetadataFactory
{
	/**
	 * Create a MSkeletonTableMetadataFactory.
	 */
	public MSkeletonTableMetadataFactory(final MTableMetadataFactory tableDefinition, final Map<String, String> parameters)
	{
		// Without parameters there is nothing to substitute and the skeleton names would stay
		// unresolved.
		assert (null != parameters && !parameters.isEmpty());

		m_parameters = parameters;
		m_tableDefinition = tableDefinition;

		// Update the id with parameter values.
		CLIdentifier id = m_tableDefinition.getId();
		// The schema uses plain replacement, while the table name uses the table-or-column rule;
		// the catalog is never parameterized.
		m_id = new CLIdentifier(id.getCatalog(), CLCommonUtils.replaceParameter(id.getSchema(), this.getParameters()), CLCommonUtils.replaceTableOrColumnNameParameter(id.getName(), this.getParameters()));

		// replace the replace values
		m_staticCols = new ArrayList<ICLColumnMetadata>(m_tableDefinition.getStaticColumns().size());
		// Each static column is copied against the new id so it belongs to this concrete table,
		// not the skeleton.
		for (ICLColumnMetadata col : m_tableDefinition.getStaticColumns()) {
			// The cast below relies on every static column being exactly MColumnMetadata.
			assert (col.getClass() == MColumnMetadata.class);
			m_staticCols.add(new MColumnMetadata((MColumnMetadata) col, m_id));
		}

		m_skeletonCols = new ArrayList<MSkeletonColumnMetadata>(m_tableDefinition.getSkeletonColumns().size());
		for (MSkeletonColumnMetadata col : m_tableDefinition.getSkeletonColumns()) {
			// Replacing parentId parameters
			CLIdentifier parentId = col.getColumnMetadata().getParentId();
			// Each skeleton column's parent id is substituted the same way as the table id, so its
			// parent matches this table.
			CLIdentifier newparentId = new CLIdentifier(parentId.getCatalog(), CLCommonUtils.replaceParameter(parentId.getSchema(), this.getParameters()),
					CLCommonUtils.replaceTableOrColumnNameParameter(parentId.getName(), this.getParameters()));
			m_skeletonCols.add(new MSkeletonColumnMetadata(col, newparentId));
		}
				
		m_primaryKey = new CLPrimaryKey(m_tableDefinition.getPrimaryKey(), CLCommonUtils.replaceParameter(m_tableDefinition.getPrimaryKey().getPKName(), this.getParameters()));

		// Replace the referenced table parameters in the foreign keys.
		m_fKeyColumns = new ArrayList<CLForeignKey>();
		for (CLForeignKey fk : tableDefinition.getForeignKeys()) {
			// Only the referenced table's name and schema are substituted; columns and catalog
			// carry over as they are.
			m_fKeyColumns.add(new CLForeignKey(fk.getColumns(), fk.getReferencedTable().getCatalog(), fk.getSchemaName(),
					CLCommonUtils.replaceTableOrColumnNameParameter(fk.getReferencedTable().getName(), this.getParameters()), CLCommonUtils.replaceParameter(fk.getReferencedTable().getSchema(), this.getParameters())));
		}

		// Handles replacing paramters in the API endpoints.
		m_createApi = null == m_tableDefinition.getCreateApi() ? null : new CLCrudApi(m_tableDefinition.getCreateApi(), this.createEndpoint(m_tableDefinition.getCreateApi().getEndpoint()));
		// Each CRUD API stays null when the definition has none; otherwise its endpoint is rebuilt
		// with parameters replaced.
		m_readeApi = null == m_tableDefinition.getReadApi() ? null : new CLCrudApi(m_tableDefinition.getReadApi(), this.createEndpoint(m_tableDefinition.getReadApi().getEndpoint()));
		m_updateApi = null == m_tableDefinition.getUpdateApi() ? null : new CLCrudApi(m_tableDefinition.getUpdateApi(), this.createEndpoint(m_tableDefinition.getUpdateApi().getEndpoint()));
		m_deleteApi = null == m_tableDefinition.getDeleteApi() ? null : new CLCrudApi(m_tableDefinition.getDeleteApi(), this.createEndpoint(m_tableDefinition.getDeleteApi().getEndpoint()));

		m_tableBaseUrl = CLCommonUtils.replaceParameter(m_tableDefinition.getBaseUrl(), this.getParameters());

		// Construct the views using the parameter values.
		for(CLView category : m_tableDefinition.getViews()) {
			// Views are rebuilt from the parameters and then become sub-factories in
			// createSubFactories.
			m_views.add(new CLView(category, this.getParameters()));
		}
	}

	/**
	 * Adds one factory per virtual table and per parameterized view, each tied to this concrete
	 * table.
	 */
	@Override
	public void createSubFactories(Collection<ITableMetadataFactory> factories)
	{
		// sub-categories
		for (MVirtualTableMetadata vTableMetadata : m_tableDefinition.getVirtualTables()) {
			factories.add(new MVirtualTableMetadataFactory(this, vTableMetadata));
		}
		
		for (CLView viewMetadata : this.getViews()) {
			factories.add(new MViewMetadataFactory(this, viewMetadata));
		}
	}

	/**
	 * Get the parameter map.
	 */
	@Override
	public Map<String, String> getParameters()
	{
		return m_parameters;
	}

	/**
	 * Get the identifier for this factory object.
	 */
	@Override
	public CLIdentifier getId()
	{
		return m_id;
	}

	/**
	 * Instantiate Table metadata using skeleton table metadata
	 * 
	 * @param context
	 * @param tableMetadataMap
	 */
	@Override
	public MTableMetadata create(ICLConnectionContext context, Map<CLIdentifier, ICLTableMetadata> tableMetadataMap) throws ErrorException
	{
		// Making sure this table is not in the map yet.
		assert (!tableMetadataMap.containsKey(getId()));
		// Columns are built now from the parameters, because one skeleton can give any number of
		// columns.
		return new MTableMetadata(context, this, getAllColumns(context, getParameters()));
	}

	/**
	 * Get the primary key.
	 */
	@Override
	public CLPrimaryKey getPrimaryKey()
	{
		return m_primaryKey;
	}

	/**
	 * Get the foreign keys.
	 */
	@Override
	public List<CLForeignKey> getForeignKeys()
	{
		return m_fKeyColumns;
	}

	/**
	 * Get the create api info.
	 */
	@Override
	public CLCrudApi getCreateApi()
	{
		return m_createApi;
	}

	/**
	 * Get the read api info.
	 */
	@Override
	public CLCrudApi getReadApi()
	{
		return m_readeApi;
	}

	/**
	 * Get the update api info.
	 */
	@Override
	public CLCrudApi getUpdateApi()
	{
		return m_updateApi;
	}

	/**
	 * Get the delete api info.
	 */
	@Override
	public CLCrudApi getDeleteApi()
	{
		return m_deleteApi;
	}

	/**
	 * Get a collection of column names that are specified as item endpoint placeholders for this table.
	 */
	@Override
	public List<String> getItemEndpointColumnNames()
	{
		// Members not tied to names pass straight through to the shared definition, with no
		// substitution.
		return m_tableDefinition.getItemEndpointColumnNames();
	}

	/**
	 * Get pagination information.
	 */
	@Override
	public CLPagination getPagination()
	{
		return m_tableDefinition.getPagination();
	}

	/**
	 * Get a transformation rule.
	 */
	@Override
	public String getTransformRule(MetadataDefinition.TransformRuleType ruleType)
	{
		return m_tableDefinition.getTransformRule(ruleType);
	}

	/**
	 * Get the Array depth for the datarequest response to be OBJECT type.
	 */
	@Override
	public int getArrayToStringDepth()
	{
		return m_tableDefinition.getArrayToStringDepth();
	}

	/**
	 * Get the base url.
	 */
	@Override
	public String getBaseUrl()
	{
		return m_tableBaseUrl;
	}

	/**
	 * Get the columns push down object.
	 */
	@Override
	public CLColumnPushdown getColumnsPushDown()
	{
		return m_tableDefinition.getColumnsPushDown();
	}

	@Override
	public List<CLView> getViews()
	{
		return m_views;
	}

	/**
	 * Get pre-request virtual table call to retrieve columns.
	 */
	@Override
	public List<CLVariableAccess> getPreReqCallVariables()
	{
		return m_tableDefinition.getPreReqCallVariables();
	}

	/**
	 * Get table flags.
	 */
	@Override
	public CLFlags getFlags()
	{
		return m_tableDefinition.getFlags();
	}

	/**
	 * Get stored procedure information.
	 */
	@Override
	public CLProcedureInfo getProcedureInfo()
	{
		return m_tableDefinition.getProcedureInfo();
	}

	/**
	 * Get sub-categories of this category.
	 */
	@Override
	public List<MVirtualTableMetadata> getVirtualTables()
	{
		return m_tableDefinition.getVirtualTables();
	}


	/**
	 * Get StaticColumns that are defined in this Skeleton.
	 * Concrete columns in the skeleton are already substituted with parameter values, so returning the same now.
	 */
	@Override
	public List<ICLColumnMetadata> getStaticColumns()
	{
		// Concrete columns in the skeleton are already substituted with parameter values, so returning the same now.
		return Collections.unmodifiableList(m_staticCols);
	}

	/**
	 * Get Skeleton Columns.
	 * Skeleton columns in the skeleton are already substituted with parameter values, so returning the same now.
	 */
	@Override
	public List<MSkeletonColumnMetadata> getSkeletonColumns()
	{
		// Skeleton columns in the skeleton are already substituted with parameter values, so returning the same now.
		return Collections.unmodifiableList(m_skeletonCols);
	}

	/**
	 * toString for the MSkeletonTableMetadataFactory.
	 */
	@Override
	public String toString()
	{
		return getId().toString();
	}

	/**
	 * Create an endpoint object for this table.
	 */
	private CLEndpoint createEndpoint(CLEndpoint originalEndpoint)
	{
		// Item and list paths get substitution; the batch path, type and flags are copied as they
		// are.
		return new CLEndpoint(CLCommonUtils.replaceParameter(originalEndpoint.getItem(), this.getParameters()), originalEndpoint.getBatch(), CLCommonUtils.replaceParameter(
				originalEndpoint.getList(), this.getParameters()), originalEndpoint.isItemHasArrayResponse(), originalEndpoint.getType(), originalEndpoint.getIsHref(), this
				.createPreReqCall(originalEndpoint.getPreReqCall()));
	}

	/**
	 * Create a pre-req call.
	 */
	private CLEndpoint.CLPreReqCall createPreReqCall(CLEndpoint.CLPreReqCall preReqCall)
	{
		// Ends the recursion at the last pre-req call in the chain.
		if (preReqCall == null) {
			return null;
		}

		// Rebuilds the chain depth-first, substituting the specific access at every level.
		return new CLEndpoint.CLPreReqCall(preReqCall, CLCommonUtils.replaceParameter(preReqCall.getSpecificAccess(), this.getParameters()),
				createPreReqCall(preReqCall.getSubPreReqCall()));
	}

	/** Values for replacing the parameter in a skeleton url. */
	private final Map<String, String> m_parameters;
	private final CLIdentifier m_id;
	private final MTableMetadataFactory m_tableDefinition;

	private final String m_tableBaseUrl;

	private final CLPrimaryKey m_primaryKey;
	private final List<CLForeignKey> m_fKeyColumns;

	// Create, Read, Update, Delete API endpint handlers.
	private final CLCrudApi m_createApi;
	private final CLCrudApi m_readeApi;
	private final CLCrudApi m_updateApi;
	private final CLCrudApi m_deleteApi;

	/** Static columns in the skeleton table */
	private final List<ICLColumnMetadata> m_staticCols;	
	/** Skeleton columns in the skeleton table */
	private final List<MSkeletonColumnMetadata> m_skeletonCols;
	
	private final List<CLView> m_views = new ArrayList<CLView>();
}
