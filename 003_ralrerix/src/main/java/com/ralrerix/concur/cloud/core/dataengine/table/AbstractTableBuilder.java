package com.ralrerix.concur.cloud.core.dataengine.table;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.config.mdef.MResultPathInfoMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.concur.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for building top-level tables. This contains useful methods
 * for column and virtual table pushdown.<p>
 * 
 * Subclasses implement {@code build} in order to return a fully built top-level
 * CL data table.
 */
public abstract class AbstractTableBuilder<T extends ICLTableMetadata> implements ICLTableBuilder {

	private final T m_metadata;
	private final IWarningListener m_warningListener;
	
	/**
	 * Base constructor simply throws an exception on a {@code null}
	 * argument for either parameter.
	 * 
	 * @param in_metadata the metadata
	 * @param in_warningListener the warning listener
	 */
	protected AbstractTableBuilder(T in_metadata, IWarningListener in_warningListener) {
		// The cast is unchecked; checkNotNull throws NullPointerException on null.
		m_metadata = (T) Preconditions.checkNotNull(in_metadata);
		m_warningListener = Preconditions.checkNotNull(in_warningListener);
	}

	@Override
	public void close() throws Exception {
		//Do nothing
	}

	@Override
	public abstract ICLTable build(Set<Integer> in_neededColumns, Map<CLIdentifier,Set<Integer>> in_neededVirtualTables) throws ErrorException;




	@Override
	public ICLFilterHandler createFilterHandler(
			ICLColumnResolver in_columnResolver,
			boolean in_usingSingleParameterSet) {
		// Returning null means this builder gives no filter handler unless overridden.
		return null;
	}
	
	/**
	 * Returns the table metadata. Will never return {@code null}.
	 */
	protected T getMetadata() {
		return m_metadata;
	}
	
	/**
	 * Returns the warning listener to accompany the table metadata. Will never be {@code null}.
	 */
	protected IWarningListener getWarningListener() {
		return m_warningListener;
	}

	/**
	 * Generates column pushdown (as a string) from a given set of required columns
	 * and needed virtual tables.
	 * 
	 * @param in_table the table metadata containing the columns and/or VTs
	 * @param in_requiredColumns the columns known to be needed
	 * @param in_neededVirtualTables the VTs known to be needed
	 * @param in_delimiter the delimiter, such as "," or ";"
	 * @return the generated string
	 * @throws ErrorException if a needed virtual table has no pushdown mapping
	 */
	protected String generateColPushdownValueFromColumnsAndVT(MTableMetadata in_table, Set<Integer> in_requiredColumns, Map<CLIdentifier,Set<Integer>> in_neededVirtualTables, String in_delimiter) throws ErrorException {
		List<ICLColumnMetadata> columns = in_table.getColumns();
		List<String> pushedDownColumns = new ArrayList<String>(columns.size());	
		
		// Iterate over the colums if they meet the criteria then add them to list.
		for (int i = 0; i < columns.size(); i++) {
			ICLColumnMetadata column = columns.get(i);
			
			if (shouldPushdownColumn(in_table, column, in_requiredColumns.contains(i))) {				
				// Columns are appended in metadata index order, before any virtual table mappings.
				pushedDownColumns.add(getColPushDownMapping(column));
			}
		}
		
		// The order of virtual tables follows the map's iteration order.
		for(Map.Entry<CLIdentifier, Set<Integer>> entry : in_neededVirtualTables.entrySet() ) {
			CLIdentifier virtualTable = entry.getKey();
			
			if (shouldPushdownVT(in_table, virtualTable)) {
				pushedDownColumns.add(getPushDownMapping(in_table, virtualTable));
			}
		}
		
		// An empty result gives an empty string; for example [id, name] with ";" gives "id;name".
		return Joiner.on(in_delimiter).join(pushedDownColumns);
	}
	

	/**
	 * Returns whether to push down the given virtual table. By default checks whether the virtual table is
	 * set to be a nested table or not.
	 */
	protected boolean shouldPushdownVT(MTableMetadata in_table, CLIdentifier virtualTable) {
		// Compares by the identifier's string form against names of nested virtual tables.
		return !in_table.getNestedVirtualTables().contains(virtualTable.toString());
	}

	/**
	 * Returns whether to push down the given column. By default returns true if the column is not a referenced
	 * column and either in_isRequiredColumn is true or the column is a primary key with a non-empty column
	 * pushdown mapping.
	 */
	protected boolean shouldPushdownColumn(MTableMetadata in_table, ICLColumnMetadata in_column, boolean in_isRequiredColumn) {
		// Primary keys are pushed even when not requested, but only if they have their own
		// pushdown mapping.
		return !in_column.isReferencedColumn() && (in_isRequiredColumn ||
			(isPrimaryKey(in_column, in_table) && !in_column.getColumnPushdownMapping().isEmpty()));
	}

	/**
	 * Gets the pushdown mapping name for the given virtual table identifier; throws an exception if the
	 * virtual table has an empty mapping.
	 */
	protected String getPushDownMapping(MTableMetadata in_table, CLIdentifier in_virtualTable) throws ErrorException {
		// The virtual table must exist in the metadata map, or the lookup gives null and this
		// throws NullPointerException.
		String result = ((MResultPathInfoMetadata) in_table.getVirtualTables().get(in_virtualTable)).getPushdownMapping();
		if (result.isEmpty()) {
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_FIELD_IN_METADATA_FILE,
					"Pushdown_Mapping");
		}
		return result;
	}

	/**
	 * Gets the pushdown mapping name for the given column, or falls back to {@code getQueryMapping} as its value
	 * if the mapping is empty.
	 */
	protected String getColPushDownMapping(ICLColumnMetadata in_column) {
		// It is possible for the pushdown mapping to be empty in the metadata file.
		String result = in_column.getColumnPushdownMapping();
		// An empty pushdown mapping falls back to the query mapping.
		if(result.isEmpty())
			result = in_column.getQueryMapping();
	
		return result;
	}

	protected boolean isPrimaryKey(ICLColumnMetadata in_column, MTableMetadata in_table) {
		CLPrimaryKey pk = in_table.getPrimaryKey();
		// A table with no primary key has no key columns.
		if(pk == null)
			return false;
		
		// Matching is by column name.
		return pk.isPrimaryKeyColumn(in_column.getName());
	}

	protected void modifyRequestHeader(CLDataRequestBuilder in_req,
			Map<String, String> in_headers) {

	    Iterator<Map.Entry<String, String>> headerItr = in_headers.entrySet().iterator();

	    Map.Entry<String, String> nextEntry = null;
	    while (headerItr.hasNext()) {
	    	nextEntry = headerItr.next();
	    	// Each header is added in the map's iteration order.
	    	in_req.addHeader(new Pair<String, String>(nextEntry.getKey(), nextEntry.getValue()));
	    }
	}
}
