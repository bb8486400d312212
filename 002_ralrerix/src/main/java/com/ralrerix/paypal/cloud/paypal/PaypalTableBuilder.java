/*
 * Turns filters pushed down by the query planner into a PayPal request; the filters are kept in a
 * multimap keyed by column index. verifyPassedDownFilters checks the planner's requests: an
 * item-endpoint column must carry a single equality, and any other column at most one equality, or
 * at most one lower and one upper bound, each allowed by the operator compatibility map.
 * canUseItemEndpoint reports whether the item endpoint can serve the request. In that case
 * getItemEndpointColumnValues supplies the column values; otherwise passdownFilters turns the
 * filters into query parameters. createFilterHandler hands the same filters to
 * PaypalFilterHandler.
 */
package com.ralrerix.paypal.cloud.paypal;

import com.ralrerix.paypal.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.paypal.cloud.core.config.mdef.OperationType;
import com.ralrerix.paypal.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.paypal.cloud.core.data.CLURIBuilder;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.paypal.cloud.core.dataengine.table.AbstractBaseTableBuilder;
import com.ralrerix.paypal.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.paypal.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.paypal.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.paypal.cloud.paypal.passdown.PaypalFilterHandler;
import com.ralrerix.paypal.cloud.paypal.passdown.PaypalFilterPassdownInfo;
import com.ralrerix.paypal.shaded.google.common.base.Verify;
import com.ralrerix.paypal.shaded.google.common.collect.ImmutableMultimap;
import com.ralrerix.paypal.shaded.google.common.collect.Multimap;
import com.ralrerix.paypal.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.paypal.support.IWarningListener;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The type argument is the passed-down filter set: each column index mapped to the comparisons on
 * that column.
 */
public class PaypalTableBuilder extends AbstractBaseTableBuilder<Multimap<Integer, ComparisonFilter>> {

	    public PaypalTableBuilder(MTableMetadata metadata, IWarningListener warningListener, Multimap<Integer, ComparisonFilter> passedDownFilters) {
	        super(metadata, warningListener, passedDownFilters);
	    }

	    public PaypalTableBuilder(MTableMetadata metadata, IWarningListener warningListener) {
	        // Starts from an empty immutable multimap, so a builder made this way passes no
	        // filters down.
	        this(metadata, warningListener, ImmutableMultimap.of());
	    }
	    
	    @Override
	    public ICLFilterHandler createFilterHandler(ICLColumnResolver columnResolver, boolean apiSupportAND) {
	        // The handler receives the same m_passedDownFilters, so it and this builder work from
	        // one filter set.
	        return new PaypalFilterHandler(getMetadata(), getWarningListener(), columnResolver, apiSupportAND,
	                m_passedDownFilters);
	    }
	
	    @Override
	    protected Map<Integer, String> getItemEndpointColumnValues() throws ErrorException {
	        assert !usingListEndpoint();

	        Map<Integer, String> itemEndpointColumnsMap = new HashMap<>();
	        // Each item-endpoint column adds one entry; with item column 0 and a filter column 0 =
	        // "abc", the result is {0: "abc"}.
	        for (Integer idEndpointColumn : ((MTableMetadata) getMetadata()).getItemEndpointColumns()) {
	            // Only the first filter is read, since verifyPassedDownFilters allows exactly one
	            // equality per item-endpoint column. If a column has no filter, the Guava multimap
	            // returns an empty collection and next() throws NoSuchElementException before the
	            // null check runs.
	            ComparisonFilter idFilter = Verify.verifyNotNull(m_passedDownFilters.get(idEndpointColumn).iterator()
	                                                                                .next());
	            itemEndpointColumnsMap.put(idEndpointColumn, idFilter.getValue().getDataAsString());
	        }

	        return itemEndpointColumnsMap;
	    }
	
	
	@Override
	protected void passdownFilters(CLDataRequestBuilder requestBuilder) throws ErrorException {
	        CLURIBuilder uriBuilder = requestBuilder.getUriBuilder();
	        // Filter column numbers index into this list, so pushdown.getColumn() must be a
	        // position among the table's columns.
	        List<ICLColumnMetadata> tableColumns = ((MTableMetadata) getMetadata()).getColumns();
	        Set<Integer> idEndpointColumns = ((MTableMetadata) getMetadata()).getItemEndpointColumns();
	        // One query parameter call is made per filter entry, in the multimap's iteration
	        // order.
	        for (Map.Entry<Integer, ComparisonFilter> filterEntry : m_passedDownFilters.entries()) {
	            assert !idEndpointColumns.contains(filterEntry.getKey());

	            ComparisonFilter pushdown = filterEntry.getValue();
	            String columnMapping;
	            String operatorMapping;
	            // range bounds are sent as start_time / end_time with a "Z" suffix
	            switch (pushdown.getOperation()) {
	            case EQUAL:
	                // An equality uses the column's query mapping as the parameter name and the
	                // literal value as its value.
	                columnMapping = tableColumns.get(pushdown.getColumn()).getQueryMapping();
	                operatorMapping = pushdown.getValue().getDataAsString();
	                break;
	            case GREATER_THAN:
	            case GREATER_THAN_OR_EQUAL:
	                // Strict and inclusive lower bounds both become start_time, whichever column
	                // they filter; a bound value "v" is sent as "vZ".
	                columnMapping = "start_time";
	                operatorMapping = pushdown.getValue().getDataAsString()+"Z";
	                break;
	            case LESS_THAN:
	            case LESS_THAN_OR_EQUAL:
	                // Both upper-bound forms likewise become end_time, with the same suffix.
	                columnMapping = "end_time";
	                operatorMapping = pushdown.getValue().getDataAsString()+"Z";
	                break;
	            default:
	                // verifyPassedDownFilters also rejects any operator other than these five.
	                throw new RuntimeException("Unsupported comparison type: " + pushdown.getOperation());
	            }
	            uriBuilder.addExclusiveQueryParamWithOverwrite(columnMapping, operatorMapping);
	        }
	    }
	
	 @Override
	    protected boolean canUseItemEndpoint() {
	        // PaypalFilterPassdownInfo makes the decision from the filters and the item-endpoint
	        // column set. If the key check below then fails, Guava's VerifyException is thrown
	        // instead of falling back to the list endpoint.
	        if (PaypalFilterPassdownInfo.canUseItemEndpoint(m_passedDownFilters,
	                ((MTableMetadata) getMetadata()).getItemEndpointColumns())) {
	            // when the item endpoint is used, filters must exist on exactly the item endpoint columns
	            Verify.verify(m_passedDownFilters.keySet().equals(
	                    ((MTableMetadata) getMetadata()).getItemEndpointColumns()));
	            return true;
	        }
	        return false;
	    }
	 
	 /**
     * Used to verify that the planner pushes down only legal filter requests.
     */
    @Override
    protected Multimap<Integer, ComparisonFilter> verifyPassedDownFilters(
            Multimap<Integer, ComparisonFilter> passdownRequests) {
        Set<Integer> itemEndpointColumns = ((MTableMetadata) this.getMetadata()).getItemEndpointColumns();
        // Keyed by column name and consulted only for columns that are not item-endpoint columns.
        final Map<String, Set<OperationType>> operators = this.getMetadata().getConnContext().getMetadata()
                .getOperatorCompatibilityMap();
        for (Map.Entry<Integer, Collection<ComparisonFilter>> entry : passdownRequests.asMap().entrySet()) {
            Integer columnId = entry.getKey();
            // An item-endpoint column must carry exactly one filter, and that filter must be an
            // equality; anything else throws VerifyException.
            if (itemEndpointColumns.contains(columnId)) {
                Verify.verify(entry.getValue().size() == 1);
                Verify.verify(entry.getValue().iterator().next().getOperation() == AEComparisonType.EQUAL);
            } else {
                Collection<ComparisonFilter> columnFilters = entry.getValue();
                final String columnName = ((MTableMetadata) this.getMetadata()).getColumns()
                        .get(entry.getKey())
                        .getName();
                // a column without an entry in the map accepts every operator
                Set<OperationType> allowedOperationTypes = operators.get(columnName);
                // The flags record what has been seen on this column. An equality excludes every
                // other filter, and at most one lower and one upper bound may appear. For x > 1
                // then x <= 5, both filters pass; x = 1 then x < 5 fails on the second filter, and
                // so does x > 1 then x >= 2.
                boolean equalityPresent = false;
                boolean rightBoundPresent = false;
                boolean leftBoundPresent = false;
                for (ComparisonFilter filter : columnFilters) {
                    // Each filter must name the column it is grouped under.
                    Verify.verify(filter.getColumn() == columnId);
                    switch (filter.getOperation()) {
                    case EQUAL:
                        Verify.verify(allowedOperationTypes == null ||
                                allowedOperationTypes.contains(OperationType.EQUAL));
                        // An equality must be the only filter on its column: it fails if a bound
                        // came before it, and any later filter fails on equalityPresent.
                        Verify.verify(!equalityPresent && !rightBoundPresent && !leftBoundPresent);
                        equalityPresent = true;
                        break;
                    case LESS_THAN:
                        Verify.verify(allowedOperationTypes == null ||
                                allowedOperationTypes.contains(OperationType.LESS_THAN));
                        Verify.verify(!equalityPresent && !rightBoundPresent);
                        rightBoundPresent = true;
                        break;
                    case LESS_THAN_OR_EQUAL:
                        Verify.verify(allowedOperationTypes == null ||
                                allowedOperationTypes.contains(OperationType.LESS_THAN_OR_EQUAL));
                        Verify.verify(!equalityPresent && !rightBoundPresent);
                        rightBoundPresent = true;
                        break;
                    case GREATER_THAN:
                        Verify.verify(allowedOperationTypes == null ||
                                allowedOperationTypes.contains(OperationType.GREATER_THAN));
                        Verify.verify(!equalityPresent && !leftBoundPresent);
                        leftBoundPresent = true;
                        break;
                    case GREATER_THAN_OR_EQUAL:
                        Verify.verify(allowedOperationTypes == null ||
                                allowedOperationTypes.contains(OperationType.GREATER_THAN_OR_EQUAL));
                        Verify.verify(!equalityPresent && !leftBoundPresent);
                        leftBoundPresent = true;
                        break;
                    default:
                        // Any other comparison type fails verification.
                        Verify.verify(false);
                        break;
                    }
                }
            }
        }
        // Once every check passes, the requests are returned unchanged.
        return passdownRequests;
    }
}
