package com.ralrerix.paypal.cloud.paypal.passdown;

import com.ralrerix.paypal.shaded.google.common.base.Preconditions;
import com.ralrerix.paypal.shaded.google.common.collect.Multimap;
import com.ralrerix.paypal.cloud.paypal.PaypalTableBuilder;
import com.ralrerix.paypal.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.paypal.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.paypal.cloud.core.handler.CLSimpleFilterHandler;
import com.ralrerix.paypal.cloud.core.passdown.CLConstantValue;
import com.ralrerix.paypal.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.paypal.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.paypal.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.paypal.cloud.core.passdown.MDefBasedFilterPassdownSupport;
import com.ralrerix.paypal.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.paypal.support.IWarningListener;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.Set;

/**
 * {@link PaypalFilterHandler} passes filter conditions down to Paypal.
 */
public class PaypalFilterHandler extends CLSimpleFilterHandler<PaypalFilterPassdownInfo, Multimap<Integer, ComparisonFilter>> {

    /**
     * Handed to every builder that getNewBuilderImpl creates.
     */
    private final IWarningListener m_warningListener;

    private final ICLFilterPassdownSupport m_passdownSupport;

    public PaypalFilterHandler(MTableMetadata table, IWarningListener warningListener, ICLColumnResolver resolver,
            boolean caseSensitive, Multimap<Integer, ComparisonFilter> filterConditions) {

        super(table, resolver, caseSensitive, filterConditions);

        // The warning listener is required; a null listener fails here rather than when the
        // builder is created.
        m_warningListener = Preconditions.checkNotNull(warningListener);

        // Built once from the table metadata and returned by every getPassdownSupport call.
        m_passdownSupport = new MDefBasedFilterPassdownSupport(table);
    }

    @Override
    protected ICLTableBuilder getNewBuilderImpl(Multimap<Integer, ComparisonFilter> filterConditions) {

        // With no conditions there is nothing to push down, so no builder is created and the
        // caller gets null.
        if (filterConditions.isEmpty()) {
            return null;
        }

        // Each call makes a new builder over the handler's table and listener, with the given
        // conditions.
        return new PaypalTableBuilder(getTable(), m_warningListener, filterConditions);
    }

    @Override
    protected ICLFilterPassdownSupport getPassdownSupport() {
        return m_passdownSupport;
    }

    @Override
    protected Multimap<Integer, ComparisonFilter> merge(Multimap<Integer, ComparisonFilter> parentConditions,
            PaypalFilterPassdownInfo result, Set<Object> passedDownKeys) {

        // The endpoint columns of the item decide how the collected filters are combined with the
        // parent conditions.
        return result.getPassedDownFilters(getTable().getItemEndpointColumns(),
                parentConditions, passedDownKeys);
    }

    @Override
    protected PaypalFilterPassdownInfo doPassdownComparison(Object key, int column, AEComparisonType type,
            CLConstantValue value) throws ErrorException {

        // Lower bounds are sent as start_time and upper bounds as end_time, both inclusive, so ">"
        // and "<" are passed down partially and checked again on the rows that come back.
        boolean partiallyPassedDown = type == AEComparisonType.GREATER_THAN || type == AEComparisonType.LESS_THAN;
        return new PaypalFilterPassdownInfo(new ComparisonFilter(key, column, type, value, partiallyPassedDown));
    }

    @Override
    protected PaypalFilterPassdownInfo doPassdownAnd(PaypalFilterPassdownInfo l, PaypalFilterPassdownInfo r) {
        return PaypalFilterPassdownInfo.and(l, r);
    }

    @Override
    protected PaypalFilterPassdownInfo notPassedDownResult() {
        // A condition that cannot be passed down yields the shared EMPTY info rather than a new
        // object.
        return PaypalFilterPassdownInfo.EMPTY;
    }

}
