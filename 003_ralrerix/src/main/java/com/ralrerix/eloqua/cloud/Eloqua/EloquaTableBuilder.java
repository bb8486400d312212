/*
 * Builds Eloqua table reads and pushes a supported filter into the request. The passed-down filter
 * held in m_passedDownFilters is either written into the "search" query parameter or used to pick
 * the item endpoint. Simple comparisons are sent with their operator and a quoted value. LIKE
 * filters are sent as an equals condition with SQL wildcards turned into "*". When the filter is
 * an equality on a column listed as an item-endpoint column, that column's value is given to the
 * item endpoint instead. The filter handler built here is given the same passed-down filter.
 */
package com.ralrerix.eloqua.cloud.Eloqua;

import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.eloqua.cloud.Eloqua.passdown.EloquaFilterHandler;
import com.ralrerix.eloqua.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.eloqua.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.eloqua.cloud.core.data.CLURIBuilder;
import com.ralrerix.eloqua.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.eloqua.cloud.core.dataengine.table.AbstractBaseTableBuilder;
import com.ralrerix.eloqua.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.eloqua.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.eloqua.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.eloqua.cloud.core.passdown.IFilter;
import com.ralrerix.eloqua.cloud.core.passdown.LikeFilter;
import com.ralrerix.eloqua.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.eloqua.support.IWarningListener;
import com.ralrerix.eloqua.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EloquaTableBuilder extends AbstractBaseTableBuilder<IFilter> {
    /**
     * Map for pass-down, that converts the simple binary operation types to the
     * appropriate strings that Eloqua expects.
     */
    private static final Map<AEComparisonType, String> s_comparisonToConditionTypeMap;
    static {
        // Only these five comparison types have an operator string. Any other comparison type gets
        // no entry from this map.
        s_comparisonToConditionTypeMap = ImmutableMap.<AEComparisonType, String> builder()
                .put(AEComparisonType.EQUAL, "=")
                .put(AEComparisonType.GREATER_THAN, ">")
                .put(AEComparisonType.GREATER_THAN_OR_EQUAL, ">=")
                .put(AEComparisonType.LESS_THAN, "<")
                .put(AEComparisonType.LESS_THAN_OR_EQUAL, "<=")
                .build();
    }
    
    /**
     * @param metadata metadata for this table
     * @param warningHandler warning handler
     * @param filter filter to be passed down to the data source
     */
    public EloquaTableBuilder(MTableMetadata metadata,
            IWarningListener warningHandler, 
            IFilter filter) {
        // filter may be null, meaning nothing is passed down.
        super(metadata, warningHandler, filter);
    }

    public EloquaTableBuilder(MTableMetadata metadata, IWarningListener warningHandler) {
        // Starts with no passed-down filter.
        this(metadata, warningHandler, null);
    }

    @Override
    public ICLFilterHandler createFilterHandler(
            ICLColumnResolver columnResolver, boolean forPassdown) {
        return new EloquaFilterHandler(this.getMetadata(), this.getWarningListener(),
                columnResolver, forPassdown, m_passedDownFilters);
    }

    @Override
    protected void passdownFilters(CLDataRequestBuilder connectionBuilder)
            throws ErrorException {
        // With no passed-down filter, the URI builder is left unchanged.
        if (null != m_passedDownFilters) {
            CLURIBuilder uriBuilder = connectionBuilder.getUriBuilder();
            // A filter's column number is an index into this column list.
            List<ICLColumnMetadata> columns = ((MTableMetadata) getMetadata()).getColumns();
            addFilter(m_passedDownFilters, uriBuilder, columns);
        }
    }
    
    /**
     * Take the leaf of a filter tree and add the condition into query string.
     * 
     * @param passdownFilter
     *            The leaf of a filter tree
     * @param builder
     *            The URI builder
     * @param columns
     *            column definition in the request
     */
    private void addFilter(IFilter passdownFilter, CLURIBuilder builder, List<ICLColumnMetadata> columns)
            throws ErrorException {
        final String filterString; 
        final int filterColumnIndex; 
        final String filterConditionType; 
        /**
         * Simple comparisons are passed down with their comparison operator;
         * Like filters are passed down as an equals condition with the
         * wildcards converted to "*".
         */
        switch (passdownFilter.getOperationType()) {
        case SimpleComparison:
            ComparisonFilter comparisonFilter = (ComparisonFilter) passdownFilter;
            String value = filterValueToString(comparisonFilter);
            // These characters are checked only when assertions are enabled. The value is wrapped
            // in single quotes as it is.
            assert !value.contains("*") && !value.contains("=") && !value.contains("'");
            filterString = "'" + value + "'";
            filterColumnIndex = comparisonFilter.getColumn();
            // Looks up the operator string for the comparison type, for example
            // GREATER_THAN_OR_EQUAL gives ">=".
            filterConditionType = s_comparisonToConditionTypeMap.get(comparisonFilter.getOperation());
            break;
        case Like:
            LikeFilter likeFilter = (LikeFilter) passdownFilter;
            String likeFilterPattern = likeFilter.getPattern();
            assert !likeFilterPattern.contains("=") && !likeFilterPattern.contains("'");
            assert !likeFilter.isNegated();
            // Both wildcards become "*", so "Jo%n_" becomes "Jo*n_" and then "Jo*n*". A
            // single-character match is therefore widened to any run of characters.
            String wildCardPattern = likeFilterPattern.replace('%', '*').replace('_', '*');
            filterString = "'" + wildCardPattern + "'";
            filterColumnIndex = likeFilter.getColumn();
            // LIKE is always sent as an equals condition. The "*" wildcards carry the pattern.
            filterConditionType = "=";
            break;
        default:
            // Filters that are not a single comparison or LIKE, such as combined conditions, are
            // rejected here.
            throw new RuntimeException("Unsupported filter type: "
                    + passdownFilter.getOperationType());
        }
        // The filter's column index is looked up in the table's column list. Result example:
        // mapping "{name}", "=", value x gives search=name='x'.
        String columnQueryMapping = getQueryMapping(columns.get(filterColumnIndex).getQueryMapping());
        builder.addExclusiveQueryParamWithOverwrite("search",
                columnQueryMapping + filterConditionType + filterString);
    }
    
    /**
     * Remove the brackets that were added into column query mapping by the compile part.
     */
    private String getQueryMapping(String queryMapping) {
        // For example, "{name}" becomes "name". A mapping not wrapped in both braces, such as
        // "name" or "{name", is returned unchanged.
        if (queryMapping.startsWith("{") && queryMapping.endsWith("}")) {
            return queryMapping.substring(1, queryMapping.length() - 1);
        }
        return queryMapping;
    }

	@Override
	protected boolean canUseItemEndpoint() {
		// The item endpoint is used only when EloquaFilterHandler accepts the passed-down filter
		// against this table's item-endpoint columns.
		if (EloquaFilterHandler.canUseItemEndpoint(this.m_passedDownFilters, 
				((MTableMetadata) this.getMetadata()).getItemEndpointColumns())) {
			return true;
		}
		return false;
	}

	@Override
	protected IFilter verifyPassedDownFilters(IFilter filters) {
		// Filters are accepted unchanged, with no further check or rewrite.
		return filters;
	}

	@Override
	protected Map<Integer, String> getItemEndpointColumnValues() throws ErrorException {
		// Only reached when the item endpoint was chosen, which canUseItemEndpoint decides from
		// m_passedDownFilters.
		assert !usingListEndpoint();
		Map<Integer, String> columnValues = new HashMap<Integer, String>();
		// Only a single simple comparison contributes a value. Any other filter shape, or a column
		// that is not an item-endpoint column, yields an empty map.
		if (m_passedDownFilters.getOperationType() == IFilter.OperationType.SimpleComparison) {
			ComparisonFilter comparisonFilter = (ComparisonFilter) m_passedDownFilters;
			if (((MTableMetadata) this.getMetadata()).getItemEndpointColumns().contains(comparisonFilter.getColumn())) {
				// Verify throws VerifyException whether or not assertions are enabled, so a
				// non-equal comparison on an item-endpoint column always fails here.
				Verify.verify(comparisonFilter.getOperation() == AEComparisonType.EQUAL);
				// The map key is the column index and the value is the comparison value as a
				// string.
				columnValues.put(comparisonFilter.getColumn(), 
						comparisonFilter.getValue().getDataAsString());
			}
		}
		return columnValues;
	}
	
    private String filterValueToString(ComparisonFilter filter) throws ErrorException {
        // Boolean (BIT) values are written as "true" or "false". Every other SQL type uses the
        // value's string form.
        switch (filter.getValue().getMetadata().getType()) {
        case Types.BIT:
            return filter.getValue().getData().getBoolean() ? "true" : "false";
        default:
            return filter.getValue().getDataAsString();
        }
    } 
}
