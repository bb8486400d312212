package com.ralrerix.concur.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.data.CLDataRequest;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A simple "base" implementation of {@code AbstractTableBuilder} that supports
 * the item endpoint and column pushdown. Implements the base {@code build} method
 * to handle those mechanisms, respectively.
 */
public class BaseTableBuilder extends AbstractTableBuilder<MTableMetadata> {

	/**
	 * Simple base constructor for storing metadata, warning listener etc.
	 *
	 * @param in_metadata the metadata for the table
	 * @param in_warningListener the warning listener
	 */
	public BaseTableBuilder(MTableMetadata in_metadata, IWarningListener in_warningListener) {
		super(in_metadata, in_warningListener);
	}


	/**
	 * Builds the table, using either the main (list) endpoint or the item endpoint.
	 *
	 * @param in_neededColumns      the needed column indices for this table
	 * @param in_neededVirtualTables the needed virtual table identifiers for this table
	 * @return the built table
	 * @throws ErrorException passed down
	 */
	@Override
	public ICLTable build(Set<Integer> in_neededColumns, Map<CLIdentifier,Set<Integer>> in_neededVirtualTables) throws ErrorException {
		if (usingListEndpoint()) {
			// List endpoint: the table is built from the template request builder.
			return new Table(getMetadata(), getTemplateDataRequest(in_neededColumns, in_neededVirtualTables), getWarningListener());
		}
		else {
			// Item endpoint: getItemEndpointColumnValues must be overridden, or
			// UnsupportedOperationException is thrown.
			return new Table(getMetadata(), getItemEndpointRequest(in_neededColumns, in_neededVirtualTables), getItemEndpointColumnValues(), getWarningListener());
		}
	}

	/**
	 * Simply obtains the "item endpoint" request (an endpoint with a primary key) from the template builder
	 * {@code getTemplateDataRequest}; note this re-checks whether to use the item
	 * or main endpoint.
	 *
	 * @param in_neededColumns the needed columns, which may be used by the overriding templates
	 * @param in_neededVirtualTables the needed virtual tables, which may be used
	 * @return the data request for the "item" endpoint, only
	 * @throws ErrorException to expose {@code getTemplateDataRequest} failures
	 */
	protected CLDataRequest getItemEndpointRequest(Set<Integer> in_neededColumns, Map<CLIdentifier, Set<Integer>> in_neededVirtualTables) throws ErrorException {
		// The usingListEndpoint check runs again inside the template builder, so it must give the
		// same answer during build.
		return getTemplateDataRequest(in_neededColumns, in_neededVirtualTables).build();
	}

	/**
     * Allows subclasses to choose whether the main list endpoint should be
	 * used versus referencing an item endpoint. If this returns false then the
	 * <b>getItemEndpointColumnValues</b> method must be implemented in the
	 * subclass.
	 */
	protected boolean usingListEndpoint() {
		// Default is the list endpoint; overriding this to false requires
		// getItemEndpointColumnValues as well.
		return true;
	}


	/**
	 * Constructs and returns the template data request for the read API.
     * <p>
	 * <b>Important:</b> If {@code usingListEndpoint()} is false, the implementing
	 * class is expected to provide a value (as per override) using the
	 * {@code getItemEndpointColumnValues()} method.
	 * <p>
	 * If the column pushdown functionality is supported, the needed columns and
	 * virtual tables are pushed down as query parameters.
	 * 
	 * @param in_neededColumns the needed columns
	 * @param in_neededVirtualTables the record of needed virtual tables
	 * @return the template request builder from which the actual request can later be built as needed
	 * @throws ErrorException if building the request fails
	 */
	protected CLDataRequestBuilder getTemplateDataRequest(Set<Integer> in_neededColumns, Map<CLIdentifier,Set<Integer>> in_neededVirtualTables) throws ErrorException {
		CLCrudApi readApi = getMetadata().getReadApi();
		ICLConnectionContext context = getMetadata().getConnContext();

		CLURIBuilder builder = context.getURIBuilderFactory().create(
				context.getUseHttps(),
				context.getBaseURL(),
				readApi.getEndpoint(),
				readApi.getUrlTransformRule());

		if (!usingListEndpoint()) {
			Map<Integer, String> endpointValues = getItemEndpointColumnValues();
			List<ICLColumnMetadata> columns = getMetadata().getColumns();
			// Map the column indices back to their query mappings
			Map<String,String> fromToMap = new HashMap<String,String>(endpointValues.size());
			for(Map.Entry<Integer,String> entry : endpointValues.entrySet()) {
				// Each key must be a valid column index; the values are keyed by the column's
				// query mapping, not by its index.
				fromToMap.put(columns.get(entry.getKey()).getQueryMapping(), entry.getValue());
			}
			// Must run before the data request is created, because that request wraps this URI
			// builder.
			builder.useItemEndpoint(fromToMap);
		}
		CLDataRequestBuilder dataRequest = new CLDataRequestBuilder(readApi.getMethod(), builder);
		modifyRequestHeader(dataRequest, readApi.getHeaders());
		// Headers are added before pushdown; pushdown changes only the query parameters.
		doColumnPushdown(dataRequest, getMetadata(), in_neededColumns, in_neededVirtualTables);
		return dataRequest;
	}
	
	/**
	 * Should only be overridden if this table plans to be built using the item
	 * endpoint. By default this method unconditionally throws
	 * an {@code UnsupportedOperationException}.
	 *
	 * @return the {@code Map} of column indices to values comprising the "item" endpoint
	 * @throws ErrorException for use in overrides
	 */
	protected Map<Integer, String> getItemEndpointColumnValues() throws ErrorException {
		// The message says "true", but the code calls this when usingListEndpoint() is false.
		throw new UnsupportedOperationException("This method must be overridden if usingListEndpoint() is overridden to return true.");
	}
	
	/**
	 * Handles column pushdown, considering {@code CLColumnPushdown}
	 * and the list of required columns.
	 * 
	 * @param in_dataRequest the data request
	 * @param in_table the table to connect with column(s) and possibly VT(s)
	 * @param in_requiredColumns the needed columns that need to be pushed down
	 * @param in_neededVirtualTables the needed virtual tables that need to be pushed down
	 * @throws ErrorException if other problems occurred in obtaining metadata
	 */
	protected void doColumnPushdown(CLDataRequestBuilder in_dataRequest, MTableMetadata in_table, Set<Integer> in_requiredColumns, Map<CLIdentifier,Set<Integer>> in_neededVirtualTables) throws ErrorException {
		CLColumnPushdown columnPushdownInfo = in_table.getColumnsPushDown();
		String columnsToPushdown = null;
		// When support is false, no pushdown parameters are added at all.
		if(columnPushdownInfo.getSupport()) {
			// Keys and values are matched by position.
			List<String> keys = columnPushdownInfo.getKey();
			List<String> values = columnPushdownInfo.getValue();
			// Keys should be unique so make sure that the number of unique keys is equal to the total keys
			assert((new HashSet<>(keys)).size() == keys.size());
			// We should always have an equal number of keys and values
			Preconditions.checkArgument(keys.size() == values.size());
			// Keys and values must not be empty
			Preconditions.checkArgument(keys.size() > 0);
			for(int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);
				Preconditions.checkArgument(!key.isEmpty());
				String value = values.get(i);
				if(value.isEmpty()) {
					// If the value is empty, generate it from the needed columns and virtual tables.
					columnsToPushdown = generateColPushdownValueFromColumnsAndVT(in_table, in_requiredColumns, in_neededVirtualTables, columnPushdownInfo.getDelimiter());
					// Each empty value gets the same generated column list.
					value = columnsToPushdown;
				}
				// Exclusive, so a later parameter with the same key replaces an earlier one.
				in_dataRequest.getUriBuilder().addExclusiveQueryParam(key, value);
			}
		}
	}
	
}
