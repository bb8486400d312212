package com.ralrerix.eloqua.cloud.Eloqua.passdown;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.ralrerix.eloqua.cloud.Eloqua.EloquaTableBuilder;
import com.ralrerix.eloqua.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.eloqua.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.eloqua.cloud.core.handler.CLSimpleFilterHandler;
import com.ralrerix.eloqua.cloud.core.passdown.CLConstantValue;
import com.ralrerix.eloqua.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.eloqua.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.eloqua.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.eloqua.cloud.core.passdown.IFilter;
import com.ralrerix.eloqua.cloud.core.passdown.LikeFilter;
import com.ralrerix.eloqua.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.eloqua.support.IWarningListener;
import com.ralrerix.eloqua.support.exceptions.ErrorException;

import java.util.Set;

/**
 * Component responsible for the restriction on predicates of the query.
 * 
 * <ul>
 * <li>M-Def driven definition of supported filter predicates
 * </ul>
 */
public class EloquaFilterHandler extends CLSimpleFilterHandler<IFilter, IFilter> {

    private final IWarningListener m_warningListener;
    private final ICLFilterPassdownSupport m_passdownSupport;

    /**
     * Creates a new filter handler.
     * 
     * @param table The M-Def for the given Eloqua object.
     * @param warningListener The listener that receives warnings.
     * @param columnResolver The column resolver to use for resolving the identifiers
     * of the columns.
     * @param filter The filter condition on this level.
     */
    public EloquaFilterHandler(final MTableMetadata table, final IWarningListener warningListener,
        ICLColumnResolver columnResolver, final boolean parentPassdownSuccessfull, final IFilter filter) {
        // The warning listener is checked for null here because every table builder created later
        // receives it.
        super(table, columnResolver, parentPassdownSuccessfull, filter);
        m_warningListener = Preconditions.checkNotNull(warningListener);
        m_passdownSupport = new EloquaMDefBasedFilterPassdownSupport(table);
    }

    @Override
    protected ICLTableBuilder getNewBuilderImpl(final IFilter passdownResult) {
        // A null result means nothing was passed down, as notPassedDownResult returns null, so no
        // builder is created.
        if (passdownResult == null) {
            return null;
        }
        return new EloquaTableBuilder(getTable(), m_warningListener, passdownResult);
    }

    @Override
    protected ICLFilterPassdownSupport getPassdownSupport() {
        return m_passdownSupport;
    }

    @Override
    protected IFilter merge(IFilter parentPassdownedFilter, IFilter childPassdownedFilter,
        Set<Object> successfullyPassedDownPredicates) {
        // The child filter is used only when the parent passed nothing down. When both are null,
        // null is returned.
        if ((null == parentPassdownedFilter) && (null != childPassdownedFilter)) {
            switch (childPassdownedFilter.getOperationType()) {
                case SimpleComparison:
                    successfullyPassedDownPredicates.add(childPassdownedFilter);
                    break;
                // A LIKE pattern containing "_" or "*" is still returned as the filter but is not
                // recorded as successfully passed down.
                case Like:
                    final String pattern = ((LikeFilter) childPassdownedFilter).getPattern();
                    if (!pattern.contains("_") && !pattern.contains("*")) {
                        successfullyPassedDownPredicates.add(childPassdownedFilter);
                    }
                    break;
                default:
                    // Only simple comparisons and LIKE can reach this point. Any other type fails
                    // the query rather than being ignored.
                    throw new RuntimeException("Unsupported filter type: "
                        + childPassdownedFilter.getOperationType());
            }
            return childPassdownedFilter;
        } else {
            // When the parent already passed a filter down, it wins and the child filter is
            // dropped.
            return parentPassdownedFilter;
        }
    }

    @Override
    protected IFilter doPassdownComparison(final Object column, final int columnID,
        final AEComparisonType operation, final CLConstantValue value) throws ErrorException {
        // validateFilter may turn this into null, which counts as not passed down.
        return validateFilter(new ComparisonFilter(column, columnID, operation, value, false));
    }

    @Override
    protected IFilter doPassdownLike(Object column, int columnID, String pattern, String escape,
        boolean isNegative) {
        // Only plain, non-negated LIKE with no escape character is passed down. As with
        // comparisons, the pattern is run through validateFilter here.
        if (escape == null && isNegative == false) {
            return validateFilter(new LikeFilter(column, columnID, pattern, isNegative));
        } else {
            return notPassedDownResult();
        }
    }

    @Override
    protected IFilter doPassdownAnd(final IFilter first, final IFilter second) {
        // An AND passes down just one side, chosen by selectivity, never both. Neither side may be
        // null here, because getMoreSelectiveOf dereferences both.
        return getMoreSelectiveOf(first, second);
    }

    @Override
    protected IFilter notPassedDownResult() {
        return null;
    }

    /**
     * Selects the "more selective" of the 2 predicates. For now we try to select
     * a predicate that can utilize an item endpoint.
     * 
     * @param first The first predicate.
     * @param second The second predicate.
     * @return The selected predicate.
     */
    private IFilter getMoreSelectiveOf(final IFilter first, final IFilter second) {
        // check if we have an item endpoint opportunity
        if (canUseItemEndpoint(first, getTable().getItemEndpointColumns())) {
            // Preference order: an item-endpoint candidate, then a simple comparison, then the
            // first predicate.
            return first;
        } else if (canUseItemEndpoint(second, getTable().getItemEndpointColumns())) {
            return second;
        }

        if (first.getOperationType() == IFilter.OperationType.SimpleComparison) {
            return first;
        } else if (second.getOperationType() == IFilter.OperationType.SimpleComparison) {
            return second;
        }

        return first;
    }

    /**
     * Ensures that a {@link IFilter} is safe to be used as a view/query
     * "where" condition to Eloqua by ensuring that it doesn't contain any search
     * expressions
     * 
     * @param filter Potential <tt>IFilter</tt> to use as a view/query condition
     * @return <tt>null</tt> if the filter contains search expressions, else
     *         <tt>filter</tt>
     */
    private IFilter validateFilter(IFilter filter) {
        // A comparison whose value contains "*", "=" or "'" is rejected. For example, the value
        // O'Brien yields null, so that predicate is not passed down.
        switch (filter.getOperationType()) {
            case SimpleComparison:
                try {
                    final String filterValue = ((ComparisonFilter) filter).getValue().getDataAsString();
                    return filterValue.contains("*") || filterValue.contains("=") || filterValue.contains("'") ? null
                        : filter;
                } catch (final ErrorException e) {
                    // The checked ErrorException from reading the value is rethrown unchecked,
                    // because this method declares none.
                    throw Throwables.propagate(e);
                }
            case Like:
                final String pattern = ((LikeFilter) filter).getPattern();
                // LIKE patterns are checked only for "=" and "'". A "*" is allowed here and is
                // instead handled in merge.
                return pattern.contains("=") || pattern.contains("'") ? null : filter;
            default:
                // Other filter types are never passed down.
                return null;
        }
    }

    /**
     * Checks if a record retrieve request can be done efficiently using an item endpoint using
     * the filter<br>
     * Only filter on the ID column with equality condition can use the REST Item endpoint
     * 
     * @param filter filter
     * @param columns ID columns
     * @return true if filter can use item endpoint, false else
     */
    public static boolean canUseItemEndpoint(final IFilter filter, Set<Integer> columns) {
        // Returns false for an empty column set or a null filter. Otherwise it is true only for an
        // EQUAL comparison on one of the given columns.
        return columns.isEmpty() || filter == null
            ? false
            : filter instanceof ComparisonFilter && columns.contains(((ComparisonFilter) filter).getColumn())
                ? ((ComparisonFilter) filter).getOperation() == AEComparisonType.EQUAL : false;
    }

}
