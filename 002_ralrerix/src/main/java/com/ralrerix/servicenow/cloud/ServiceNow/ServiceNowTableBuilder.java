/*
 * Turns the filters pushed down to a ServiceNow table into one sysparm_query request parameter.
 * The constructor creates a ServiceNowPassdownSupport that is shared with the
 * ServiceNowFilterHandler built by createFilterHandler, which also receives the current
 * passed-down filters. passdownFilters then walks m_passedDownFilters and writes each atomic
 * filter as column name, operator and value, with no separator between them. Top-level filters are
 * joined with ^ and the two sides of an OrFilter with ^OR. Each OrFilter is expected to hold two
 * atomic filters, which is how ServiceNowFilterPassdownInfo.or builds them.
 */
package com.ralrerix.servicenow.cloud.ServiceNow;

import com.ralrerix.servicenow.cloud.ServiceNow.passdown.ContainsFilter;
import com.ralrerix.servicenow.cloud.ServiceNow.passdown.LikeFilter;
import com.ralrerix.servicenow.cloud.ServiceNow.passdown.OrFilter;
import com.ralrerix.servicenow.cloud.ServiceNow.passdown.ServiceNowFilterHandler;
import com.ralrerix.servicenow.cloud.ServiceNow.passdown.ServiceNowPassdownSupport;
import com.ralrerix.servicenow.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.servicenow.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.servicenow.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.servicenow.cloud.core.dataengine.table.AbstractBaseTableBuilder;
import com.ralrerix.servicenow.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.servicenow.cloud.core.passdown.AtomicFilter;
import com.ralrerix.servicenow.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.servicenow.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.servicenow.cloud.core.passdown.IFilter;
import com.ralrerix.servicenow.cloud.core.passdown.InFilter;
import com.ralrerix.servicenow.cloud.core.utils.CLCommonUtils;
import com.ralrerix.servicenow.shaded.google.common.collect.ImmutableList;
import com.ralrerix.servicenow.support.IWarningListener;
import com.ralrerix.servicenow.support.exceptions.ErrorException;

public class ServiceNowTableBuilder extends AbstractBaseTableBuilder<ImmutableList<IFilter>> {
    /**
     * Name of the request parameter that carries the whole encoded filter string.
     */
    private static final String PARAM_KEY = "sysparm_query";
    private static final String AND = "^";
    private static final String OR = "^OR";
    /**
     * Maps a column and an operation type to the operator text; also handed to the filter handler
     * so both use the same support object.
     */
    private final ServiceNowPassdownSupport m_passdownSupport;

    public ServiceNowTableBuilder(MTableMetadata table, IWarningListener warningListener) {
       this(table, warningListener, ImmutableList.of());
    }

    /**
     * passedDownFilters is the list that passdownFilters later serializes; the two-argument
     * constructor starts with an empty list.
     */
    public ServiceNowTableBuilder(MTableMetadata metadata, IWarningListener warningListener, ImmutableList<IFilter> passedDownFilters) {
        super(metadata, warningListener, passedDownFilters);
        m_passdownSupport = new ServiceNowPassdownSupport(metadata);
    }

    @Override
    protected boolean canUseItemEndpoint() {
        return false;
    }

    @Override
    protected ImmutableList<IFilter> verifyPassedDownFilters(ImmutableList<IFilter> passedDownFilters) {
        // no verification to implement for this builder
        return passedDownFilters;
    }

    @Override
    public ICLFilterHandler createFilterHandler(ICLColumnResolver columnResolver, boolean ignoreUnsupportedNodes) {
        return new ServiceNowFilterHandler(getMetadata(), columnResolver, ignoreUnsupportedNodes, m_passedDownFilters,
                getWarningListener(), m_passdownSupport);
    }

    @Override
    protected void passdownFilters(CLDataRequestBuilder builder) throws ErrorException {
        StringBuilder filterValue = new StringBuilder();
        // Example: filters [X, Or(Y, Z)] produce "X^Y^ORZ", where each letter stands for that
        // filter's translated text.
        for (IFilter filter: m_passedDownFilters) {
            if (filterValue.length() > 0) {
                // multiple filters are always combined by AND
                // and we do not generate nested Or conditions
                filterValue.append(AND);
            }

            if (IFilter.OperationType.Or == filter.getOperationType()) {
                // These casts assume both sides are atomic. OrFilter does not extend AtomicFilter,
                // so a nested OrFilter here would throw ClassCastException.
                translateFilter((AtomicFilter) ((OrFilter) filter).getLeftFilter(), filterValue);
                filterValue.append(OR);
                translateFilter((AtomicFilter) ((OrFilter) filter).getRightFilter(), filterValue);
            } else {
                translateFilter((AtomicFilter) filter, filterValue);
            }
        }

        // With no filters, no parameter is added at all rather than an empty one.
        if (filterValue.length() > 0) {
            builder.getUriBuilder().addExclusiveQueryParam(PARAM_KEY, filterValue.toString());
        }
    }

    /**
     * Appends column, operator and value back to back. For example, a negated Contains filter on
     * column short_description matching "net" appends "short_descriptionNOTLIKEnet".
     */
    private void translateFilter(AtomicFilter filter, StringBuilder filterValue) throws ErrorException {
        filterValue.append(getColumnName(filter.getColumn()))
                   .append(getOperator(filter))
                   .append(getFilterValue(filter));
    }

    private String getColumnName(int columnId) {
        // columnId indexes the table's column list. The cast holds because both constructors take
        // an MTableMetadata.
        ICLColumnMetadata column = ((MTableMetadata) getMetadata()).getColumns().get(columnId);
        // The column's query mapping is preferred over its name whenever it is non-empty, and
        // either one is passed through CLCommonUtils.removeCurlyBraces.
        return CLCommonUtils.removeCurlyBraces(column.getQueryMapping().isEmpty() ?
                column.getName() : column.getQueryMapping());
    }

    private String getOperator(final AtomicFilter filter) {
        if (IFilter.OperationType.Like == filter.getOperationType()) {
            // The cast to LikeFilter is safe because only LikeFilter subclasses report the Like
            // operation type in this code.
            switch(((LikeFilter) filter).getType()) {
                case StartsWith:
                    return "STARTSWITH";
                case EndsWith:
                    return "ENDSWITH";
                case Contains:
                    // Contains supported with the 'LIKE' operator
                    return (((ContainsFilter) filter).isNegated() ? "NOTLIKE" : "LIKE");
                default:
                    // Guards against a LikeType value added later without an operator here.
                    throw new RuntimeException("Unexpected filter operation type " + ((LikeFilter) filter).getType());
            }
        }

        // Get all the other operators (eq, less than, gt, etc)
        return m_passdownSupport.getOperatorString(filter.getColumn(), filter.mapFilterTypeToOperationType());
    }

    /**
     * Produces only the right-hand side of the condition; the column name and operator were
     * already appended by translateFilter.
     */
    private String getFilterValue(IFilter filter) throws ErrorException {
        switch (filter.getOperationType()) {
            case SimpleComparison: // "=", "<>", "<", "<=", ">", ">=" operators
                // For comparison operators, the value is a single element
                return ((ComparisonFilter) filter).getValue().getDataAsString();

            case In: {
                // values are joined into a comma separated list
                final StringBuilder builder = new StringBuilder();
                // For example, values 1, 2 and 3 become "1,2,3". An empty value list yields "".
                for (int i = 0; i < ((InFilter) filter).getValue().size(); i++) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(((InFilter) filter).getValue().get(i).getDataAsString());
                }
                return builder.toString();
            }

            case IsNull:
                // the operator alone expresses the null check, so no value is appended
                return "";

            case Like:
                // The text has already had its leading and trailing % removed by
                // LikeFilter.createFilter, so "%net%" arrives here as "net".
                return ((LikeFilter) filter).getToMatch(); // value is set by the filter

            default:
                throw new RuntimeException("Unexpected filter operation type " + filter.getOperationType());
        }
    }
}
