/*
 * Builds projection-view tables by translating the requested view columns to source columns,
 * building the source table with those, and wrapping the result. Filter pushdown goes through the
 * source builder in the same way. The column resolver is wrapped so that view columns resolve to
 * source indices. The source's filter handler is wrapped so that any new builder it returns after
 * passdown is again a projection-view builder over the same metadata.
 */
package com.ralrerix.concur.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.concur.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.concur.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProjectionViewTableBuilder extends
        AbstractTableBuilder<CLProjectionViewMetadata>
{
    private final ICLTableBuilder m_sourceTableBuilder;

    public ProjectionViewTableBuilder(
            final CLProjectionViewMetadata in_metadata,
            final IWarningListener in_warningListener)
    {
        // Without an explicit source builder, one is created from the metadata's source table with
        // the same warning listener.
        this(in_metadata, in_warningListener, in_metadata.getSourceTable()
                .createBuilder(in_warningListener));
    }

    public ProjectionViewTableBuilder(
            final CLProjectionViewMetadata in_metadata,
            final IWarningListener in_warningListener,
            final ICLTableBuilder in_sourceTableBuilder)
    {
        super(in_metadata, in_warningListener);
        m_sourceTableBuilder = Preconditions.checkNotNull(in_sourceTableBuilder);
    }

    @Override
    public ICLTable build(final Set<Integer> in_neededColumns,
            Map<CLIdentifier, Set<Integer>> in_neededVirtualTables)
            throws ErrorException
    {
        // Because a set is used, view columns that map to the same source column collapse into one
        // entry. Example: view columns 1 and 3, both mapped to source 7, give {7}.
        final Set<Integer> neededColumnsInSourceTable = new HashSet<>();
        for (final Integer column : in_neededColumns)
        {
            final Integer sourceTableColumn = getMetadata().getColumnMapping()
                    .get(column);
            neededColumnsInSourceTable.add(sourceTableColumn);
        }
        // Virtual tables are rejected with IllegalArgumentException before the source is built;
        // the empty map is passed on as is.
        Preconditions.checkArgument(in_neededVirtualTables.isEmpty());
        return new ProjectionViewTable(getMetadata(),
                m_sourceTableBuilder.build(neededColumnsInSourceTable, in_neededVirtualTables));
    }

    @Override
    public ICLFilterHandler createFilterHandler(
            final ICLColumnResolver in_columnResolver, final boolean in_usingSingleParameterSet)
    {
        final ICLFilterHandler sourceFilterHandler = m_sourceTableBuilder
                .createFilterHandler(
                        getColumnResolverForSource(in_columnResolver), in_usingSingleParameterSet);
        return getFilterHandlerForProjectionView(sourceFilterHandler);
    }

    private ICLColumnResolver getColumnResolverForSource(
            final ICLColumnResolver in_projectionViewColumnResolver)
    {
        return new ICLColumnResolver()
        {
            @Override
            public int resolve(final AEColumnReference in_column)
            {
                final int columnInProjectionView = in_projectionViewColumnResolver
                        .resolve(in_column);
                // A negative result means the view could not resolve the column and is passed on
                // as -1. Example: if the view resolves a column to 2 and the mapping sends 2 to 5,
                // the source sees 5.
                if (columnInProjectionView >= 0)
                    return getMetadata().getColumnMapping().get(
                            columnInProjectionView);
                else
                    return -1;
            }
        };
    }

    private ICLFilterHandler getFilterHandlerForProjectionView(
            final ICLFilterHandler in_sourceFilterHandler)
    {
        // A null source handler means the source takes no filters, so the view offers none either.
        if (null == in_sourceFilterHandler)
        {
            return null;
        }

        return new ICLFilterHandler()
        {
            @Override
            public boolean canHandleMoreClauses()
            {
                return in_sourceFilterHandler.canHandleMoreClauses();
            }

            @Override
            public boolean passdown(final AEBooleanExpr in_booleanExpr)
            {
                return in_sourceFilterHandler.passdown(in_booleanExpr);
            }

            @Override
            public ICLTableBuilder getNewBuilder()
            {
                final ICLTableBuilder newSourceTableBuilder = in_sourceFilterHandler
                        .getNewBuilder();
                if (null == newSourceTableBuilder)
                {
                    return null;
                }
                else
                {
                    // The new builder reuses this view's metadata and warning listener, so the
                    // filtered source is again read through the same column mapping.
                    return new ProjectionViewTableBuilder(getMetadata(),
                            getWarningListener(), newSourceTableBuilder);
                }
            }

        };
    }
}
