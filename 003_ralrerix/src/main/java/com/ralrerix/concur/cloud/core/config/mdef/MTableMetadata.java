/*
 * Table metadata handed to the data engine, built from a parent table factory and a column list.
 * Most getters delegate straight to the factory. The constructor precomputes three derived views:
 * the positions of item-endpoint columns, a flattened map of every virtual table at any depth
 * keyed by its parameter-substituted id, and the set of ids below the first level. Pagination
 * falls back to the connection's global metadata when the table is pageable but defines none of
 * its own. Builders and unmarshallers come from services on the connection context.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.IRequestBasedTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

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
	 * Holds indices into m_columns, not names.
	 */
	private final Set<Integer> m_itemEndpointColumns;
	
	private final Map<CLIdentifier, MResultPathInfoMetadata> m_virtualTables;
	
	/**
	 * Filled as a side effect of createVirtualTableMap with id.toString() values; the getter
	 * returns this mutable set itself.
	 */
	private final Set<String> m_nestedVirtualTables;
	
	/**
	 * Order matters here: m_columns must be set before createItemEndpointColumns reads it, and
	 * m_nestedVirtualTables must exist before createVirtualTableMap adds to it.
	 */
	MTableMetadata( ICLConnectionContext in_context, MBaseTableMetadataFactory in_parentFactory,
					List<ICLColumnMetadata> in_columns ) {

		m_context = in_context;
		m_parentFactory = in_parentFactory;
		// Guava copies the list into an immutable one and throws NullPointerException on a null
		// element.
		m_columns = ImmutableList.copyOf(in_columns);
		m_itemEndpointColumns = createItemEndpointColumns();
		m_nestedVirtualTables = new HashSet<>();
		m_virtualTables = createVirtualTableMap();
	}
	
	/**
	 * Example: with columns [id, name, id] and item endpoint names [id], the result is {0}.
	 */
	private Set<Integer> createItemEndpointColumns() {
		
		ImmutableSet.Builder<Integer> builder = ImmutableSet.builder();
		Set<String> itemEndpointColumnNames = new HashSet<>(m_parentFactory.getItemEndpointColumnNames());
		
		for (int i = 0; i < m_columns.size(); i++) {
			
			String columnName = m_columns.get(i).getName();
			
			// Uses an exact, case-sensitive match, unlike the case-insensitive getColumnByName.
			if (itemEndpointColumnNames.contains(columnName)) {
				
				builder.add(i);
				// Removing the name means a duplicated column name contributes only its first
				// index.
				itemEndpointColumnNames.remove(columnName);
			}
		}
		
		return builder.build();
	}

	@Override
	public List<ICLColumnMetadata> getColumns() {
		return m_columns;
	}
	
	/**
	 * Linear scan that ignores case and returns the first match, or null when no column matches.
	 */
	@Override
	public ICLColumnMetadata getColumnByName( String in_colName ) {
		
		Iterator<ICLColumnMetadata> it = m_columns.iterator();
		while (it.hasNext()) {
			
			ICLColumnMetadata elt = it.next();
			if (elt.getName().compareToIgnoreCase(in_colName) == 0) {
				
				return elt;
			}
		}
		
		return null;
	}

	@Override
	public ICLConnectionContext getConnContext() {
		return m_context;
	}

	@Override
	public CLPrimaryKey getPrimaryKey() {
		return m_parentFactory.getPrimaryKey();
	}

	@Override
	public List<CLForeignKey> getForeignKeys() {
		return m_parentFactory.getForeignKeys();
	}

	@Override
	public CLCrudApi getCreateApi() {
		return m_parentFactory.getCreateApi();
	}

	@Override
	public CLCrudApi getReadApi() {
		return m_parentFactory.getReadApi();
	}

	@Override
	public CLCrudApi getUpdateApi() {
		return m_parentFactory.getUpdateApi();
	}

	@Override
	public CLCrudApi getDeleteApi() {
		return m_parentFactory.getDeleteApi();
	}
	
	@Override
	public CLIdentifier getId() {
		return m_parentFactory.getId();
	}

	@Override
	public List<String> getItemEndpointColumnNames() {
		return m_parentFactory.getItemEndpointColumnNames();
	}
	
	public Set<Integer> getItemEndpointColumns() {
		return m_itemEndpointColumns;
	}

	/**
	 * Example: a pageable table whose own pagination type is NOT_SUPPORTED uses the global
	 * pagination, while a non-pageable table always gets its own pagination, even NOT_SUPPORTED.
	 */
	@Override
	public CLPagination getPagination() {
		if (this.getFlags().isPageable()
				&& m_parentFactory.getPagination().getPaginationType() == CLPagination.PaginationType.NOT_SUPPORTED) {
			// when no pagination is defined for the table, if pageable is true,
			// global pagination will be used
			return getGlobalPagination();
		}
		// else table will use its own pagination
		return m_parentFactory.getPagination();
	}

	/**
	 * Return pagination defined in global metadata;
	 * when pageable is true and no table level pagination is defined, system will find pagination from global
	 * 
	 * @return pagination in global metadata file
	 */
	public CLPagination getGlobalPagination() {
		return m_context.getMetadata().getPagination();
	}

	@Override
	public String getTransformRule(MetadataDefinition.TransformRuleType in_type) {
		return m_parentFactory.getTransformRule(in_type);
	}

	@Override
	public int getArrayToStringDepth() {
		return m_parentFactory.getArrayToStringDepth();
	}

	@Override
	public String getBaseUrl() {
		return m_parentFactory.getBaseUrl();
	}

	@Override
	public CLColumnPushdown getColumnsPushDown() {
		return m_parentFactory.getColumnsPushDown();
	}

	@Override
	public List<CLVariableAccess> getPreReqCallVariables() {
		return m_parentFactory.getPreReqCallVariables();
	}
	
	@Override
	public CLFlags getFlags() {
		return m_parentFactory.getFlags();
	}

	@Override
	public ICLTableBuilder createBuilder( IWarningListener in_warningListener ) {
		
		return this.getConnContext().getCloudDataSource().createTableBuilder(this, in_warningListener);
	}

	@Override
	public long getRECSupportType() {
		return m_parentFactory.getRECSupportType();
	}
	
	/**
	 * Create a data unmarshaller associated to the context of this table metadata
	 * 
	 * @param usingListEndpoint whether the data comes from the list endpoint
	 * @return A data unmarshaller associated to this table metadata
	 * @throws ErrorException if the unmarshaller cannot be created
	 */
	public ICLDataUnmarshaller<Iterator<ICLRow>> createUnmarshaller( boolean usingListEndpoint ) throws ErrorException {
		
		return m_context.getMarshallerFactory().createRowUnmarshaller(this, usingListEndpoint);
	}
	
	public Map<CLIdentifier, MResultPathInfoMetadata> getVirtualTables(){
		return m_virtualTables;
	}
	
	public Set<String> getNestedVirtualTables(){
		return m_nestedVirtualTables;
	}

	/**
	 * Breadth-first walk: each pass handles one nesting level and gathers the next level's
	 * children, so every depth ends up in one flat map.
	 */
	private Map<CLIdentifier, MResultPathInfoMetadata> createVirtualTableMap(){
		ImmutableMap.Builder<CLIdentifier, MResultPathInfoMetadata> result = ImmutableMap.builder();
		List<MVirtualTableMetadata> toProcess = m_parentFactory.getVirtualTables();

		boolean isNestedVT = false;
		// The loop stops once a level yields no sub virtual tables.
		while(!toProcess.isEmpty()){
			List<MVirtualTableMetadata> subVirtualTables = new ArrayList<>();
			for(MVirtualTableMetadata virtualTable : toProcess){
				// need to replace parameters in virtual table schema and name
				CLIdentifier id = new CLIdentifier(virtualTable.getId().getCatalog(), CLCommonUtils.replaceParameter(virtualTable.getId().getSchema(), m_parentFactory.getParameters()), CLCommonUtils.replaceParameter(virtualTable.getId().getName(), m_parentFactory.getParameters()));
				// False only on the first pass, so top-level virtual tables are never recorded as
				// nested.
				if(isNestedVT){
					m_nestedVirtualTables.add(id.toString());
				}
				// Guava's builder throws IllegalArgumentException at build time if two virtual
				// tables resolve to the same id.
				result.put(id, virtualTable.getSourceAttribute());
				subVirtualTables.addAll(virtualTable.getSubVirtualTables());
			}
			toProcess = subVirtualTables;
			isNestedVT = true;
		}
		
		return result.build();
		
	}
}
