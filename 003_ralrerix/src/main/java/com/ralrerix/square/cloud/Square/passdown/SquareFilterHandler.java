/*
 * Decides which comparison conditions on a table can be pushed down to Square, and builds a Square
 * table reader for the ones chosen. The class supplies the hooks its base filter handler calls.
 * doPassdownComparison turns one comparison into a SquareFilterPassdownInfo and marks it as partly
 * or fully handled. doPassdownAnd joins two results, and notPassedDownResult stands for a
 * condition that cannot be pushed. merge folds a result into the parent's conditions using the
 * table's item endpoint columns. getNewBuilderImpl then makes a SquareTableBuilder from the merged
 * conditions.
 */
package com.ralrerix.square.cloud.Square.passdown;

import com.google.common.base.Preconditions;
import com.google.common.collect.Multimap;
import com.ralrerix.square.cloud.Square.SquareTableBuilder;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.square.cloud.core.handler.CLSimpleFilterHandler;
import com.ralrerix.square.cloud.core.passdown.CLConstantValue;
import com.ralrerix.square.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.square.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.square.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.square.cloud.core.passdown.MDefBasedFilterPassdownSupport;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.Set;

/**
 * {@link SquareFilterHandler} passes filter conditions down to Square.
 */
public class SquareFilterHandler extends CLSimpleFilterHandler<SquareFilterPassdownInfo, Multimap<Integer, ComparisonFilter>> {

    /**
     * Handed to every SquareTableBuilder this handler creates. The constructor rejects null
     * through Preconditions.checkNotNull, which throws NullPointerException.
     */
    private final IWarningListener m_warningListener;

    /**
     * Built once from the table metadata and returned unchanged by getPassdownSupport.
     */
    private final ICLFilterPassdownSupport m_passdownSupport;

    public SquareFilterHandler(MTableMetadata table, IWarningListener warningListener, ICLColumnResolver resolver,
            boolean caseSensitive, Multimap<Integer, ComparisonFilter> filterConditions) {

        super(table, resolver, caseSensitive, filterConditions);

        m_warningListener = Preconditions.checkNotNull(warningListener);

        m_passdownSupport = new MDefBasedFilterPassdownSupport(table);
    }

    @Override
    protected ICLTableBuilder getNewBuilderImpl(Multimap<Integer, ComparisonFilter> filterConditions) {

        // An empty condition map yields no builder at all, so callers receive null rather than a
        // builder with nothing to filter.
        if (filterConditions.isEmpty()) {
            return null;
        }

        return new SquareTableBuilder(getTable(), m_warningListener, filterConditions);
    }

    @Override
    protected ICLFilterPassdownSupport getPassdownSupport() {
        return m_passdownSupport;
    }

    @Override
    protected Multimap<Integer, ComparisonFilter> merge(Multimap<Integer, ComparisonFilter> parentConditions,
            SquareFilterPassdownInfo result, Set<Object> passedDownKeys) {

        // Delegates the choice to the result object. Keys of filters that are fully passed down
        // are added to passedDownKeys as a side effect.
        return result.getPassedDownFilters(getTable().getItemEndpointColumns(),
                parentConditions, passedDownKeys);
    }

    @Override
    protected SquareFilterPassdownInfo doPassdownComparison(Object key, int column, AEComparisonType type,
            CLConstantValue value) throws ErrorException {

        //On timestamp columns an equality is passed down only as a partial ">=" bound.
        boolean isTimestampCol = ((ICLColumnMetadata) getTable().getColumns().get(column)).getTypeInfo().getType().intValue() == Types.TIMESTAMP;
        // On a non-timestamp column only an equality counts as fully passed down. For example, col
        // = 5 is fully handled, while col < 5 is flagged as partial and its key is never recorded
        // in passedDownKeys.
        if (!isTimestampCol) {
            boolean partiallyPassedDown = type != AEComparisonType.EQUAL;
            return new SquareFilterPassdownInfo(new ComparisonFilter(key, column, type, value, partiallyPassedDown));
        }

        // Example: ts = X becomes the filter ts >= X, flagged as partial, so the exact match is
        // not treated as fully handled.
        if (type == AEComparisonType.EQUAL) {
            return new SquareFilterPassdownInfo(new ComparisonFilter(key, column, AEComparisonType.GREATER_THAN_OR_EQUAL, value, true));
        }

        // On timestamp columns, >= , < and <= count as fully passed down. Only > is flagged as
        // partial.
        boolean partiallyPassedDown = type == AEComparisonType.GREATER_THAN;
        return new SquareFilterPassdownInfo(new ComparisonFilter(key, column, type, value, partiallyPassedDown));
    }

    @Override
    protected SquareFilterPassdownInfo doPassdownAnd(SquareFilterPassdownInfo l, SquareFilterPassdownInfo r) {
        return SquareFilterPassdownInfo.and(l, r);
    }

    @Override
    protected SquareFilterPassdownInfo notPassedDownResult() {
        return SquareFilterPassdownInfo.EMPTY;
    }

}
