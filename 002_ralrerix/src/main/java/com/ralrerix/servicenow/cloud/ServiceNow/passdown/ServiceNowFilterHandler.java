package com.ralrerix.servicenow.cloud.ServiceNow.passdown;

import com.ralrerix.servicenow.cloud.ServiceNow.ServiceNowTableBuilder;
import com.ralrerix.servicenow.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.servicenow.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.servicenow.cloud.core.handler.CLSimpleFilterHandler;
import com.ralrerix.servicenow.cloud.core.passdown.CLConstantValue;
import com.ralrerix.servicenow.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.servicenow.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.servicenow.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.servicenow.cloud.core.passdown.IFilter;
import com.ralrerix.servicenow.cloud.core.passdown.InFilter;
import com.ralrerix.servicenow.cloud.core.passdown.IsNullFilter;
import com.ralrerix.servicenow.shaded.google.common.collect.ImmutableList;
import com.ralrerix.servicenow.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.servicenow.support.IWarningListener;
import com.ralrerix.servicenow.support.exceptions.ErrorException;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Decides which parts of a filter tree go to ServiceNow and gathers them as a flat list that is
 * ANDed together.
 */
public class ServiceNowFilterHandler extends CLSimpleFilterHandler<ServiceNowFilterPassdownInfo, ImmutableList<IFilter>> {
    private final ServiceNowPassdownSupport m_passdownSupport;
    private final IWarningListener m_warningListener;

    public ServiceNowFilterHandler(MTableMetadata table, ICLColumnResolver columnResolver, boolean ignoreUnsupportedNodes,
                                   ImmutableList<IFilter> passedDownFilters, IWarningListener warningListener,
                                   ServiceNowPassdownSupport passdownSupport) {
        super(table, columnResolver, ignoreUnsupportedNodes, passedDownFilters);
        m_warningListener = warningListener;
        m_passdownSupport = passdownSupport;
    }

    @Override
    protected ICLTableBuilder getNewBuilderImpl(ImmutableList<IFilter> filters) {
        // With no filters a new builder adds nothing, so null is returned.
        if (filters.isEmpty()) {
            return null;
        }
        return new ServiceNowTableBuilder(getTable(), m_warningListener, filters);
    }

    // Convert a pass down filter info object to list of filters
    @Override
    protected ImmutableList<IFilter> merge(final ImmutableList<IFilter> baseFilters,
            final ServiceNowFilterPassdownInfo info,
            final Set<Object> filterTargets) {
        // Appends the new filters to the base filters and records their keys in filterTargets.
        return (info.getPassedDownFilters(getTable().getItemEndpointColumns(), baseFilters, filterTargets));
    }

    @Override
    protected ICLFilterPassdownSupport getPassdownSupport() {
        return m_passdownSupport;
    }

    /**
     * The whole IN is refused if any value holds a query keyword or separator, because the values
     * would be spliced raw into the query.
     */
    @Override
    protected ServiceNowFilterPassdownInfo doPassdownIn(final Object key, final int column,
            final List<CLConstantValue> values, final boolean negate) throws ErrorException {
        for (CLConstantValue value : values) {
            if (hasPassdownKeyword(value.getDataAsString())) {
                return notPassedDownResult();
            }
        }

        return new ServiceNowFilterPassdownInfo(new InFilter(key, column, values, negate));
    }

    @Override
    protected ServiceNowFilterPassdownInfo doPassdownIsNull(final Object key, final int column, final boolean negate)
            throws ErrorException {
        return new ServiceNowFilterPassdownInfo(new IsNullFilter(key, column, negate));
    }

    @Override
    protected ServiceNowFilterPassdownInfo doPassdownComparison(final Object key, final int column,
            final AEComparisonType type,
            final CLConstantValue value) throws ErrorException {
        // Empty values are refused as well, since "field=" would be sent with nothing after the
        // operator.
        if (hasPassdownKeyword(value.getDataAsString())
                || value.getDataAsString().isEmpty()) {
            return notPassedDownResult();
        }

        return new ServiceNowFilterPassdownInfo(
                new ComparisonFilter(key, column, type, value, false));
    }

    @Override
    protected ServiceNowFilterPassdownInfo doPassdownLike(final Object key, final int column, final String value,
            final String escape, final boolean negate) throws ErrorException {
        // Any escape character stops pass-down, since escaped wildcards cannot be expressed in the
        // query.
        if (null != escape) {
            return notPassedDownResult();
        }

        IFilter likeFilter = LikeFilter.createFilter(key, column, value, negate);
        return null != likeFilter ? new ServiceNowFilterPassdownInfo(likeFilter) : notPassedDownResult();
    }

    @Override
    protected ServiceNowFilterPassdownInfo doPassdownAnd(final ServiceNowFilterPassdownInfo leftInfo,
            final ServiceNowFilterPassdownInfo rightInfo) {
        return ServiceNowFilterPassdownInfo.and(leftInfo, rightInfo);
    }

    /**
     * Passes down only when each side is exactly one atomic filter; anything else, including an
     * unpassed side, returns EMPTY.
     */
    @Override
    protected ServiceNowFilterPassdownInfo doPassdownOr(final ServiceNowFilterPassdownInfo leftInfo,
            final ServiceNowFilterPassdownInfo rightInfo) {
        return ServiceNowFilterPassdownInfo.or(leftInfo, rightInfo);
    }

    @Override
    protected ServiceNowFilterPassdownInfo notPassedDownResult() {
        return ServiceNowFilterPassdownInfo.EMPTY;
    }

    // ServiceNow uses keywords in the filter values to define the operation to apply.  If these keywords appear in the
    // given filter value, the filter needs to NOT be pushed down.
    private static final Pattern s_passdownKeywords = Pattern.compile(
            ",|\\^|=|<|>|LIKE|IN|ISEMPTY|ISNOTEMPTY|STARTSWITH|ENDSWITH|%|\\*|ANYTHING|BETWEEN|SAMEAS|ONTODAY|NOTONToday|EMPTYSTRING|GT_FIELD|LT_FIELD|GT_OR_EQUALS_FIELD|LT_OR_EQUALS_FIELD|DYNAMIC|DATEPART|RELATIVEGE|RELATIVELE|RELATIVEGT|RELATIVELT|RELATIVEEE|MORETHAN|LESSTHAN|VALCHANGES|CHANGESFROM|CHANGESTO");

    private boolean hasPassdownKeyword(final String value) {
        return s_passdownKeywords.matcher(value).find();
    }
}
