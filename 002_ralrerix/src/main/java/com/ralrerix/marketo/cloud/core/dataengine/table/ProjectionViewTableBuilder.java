/*
 * Builds the table for a projection view by translating the view's column indices into
 * source-table indices through the metadata's column mapping, building the source table with those
 * indices, and wrapping the result in a ProjectionViewTable. Filter pushdown goes through the same
 * translation: a resolver adapter maps the view's column references to source indices before the
 * source builder's filter handler is created. The handler that comes back delegates to the source
 * handler, and re-wraps any new source builder in a fresh ProjectionViewTableBuilder with the same
 * metadata.
 */
package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.marketo.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.marketo.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProjectionViewTableBuilder extends AbstractTableBuilder<CLProjectionViewMetadata>
{
    private final ICLTableBuilder m_sourceTableBuilder;
    
    /**
     * Create a builder for given projection view metadata.
     * 
     * @param metadata
     */
    public ProjectionViewTableBuilder(CLProjectionViewMetadata metadata, IWarningListener warningListener)
    {
        // The source builder comes from the metadata's source table and shares this builder's
        // warning listener.
        this(metadata, warningListener, metadata.getSourceTable().createBuilder(warningListener));
    }
    
    public ProjectionViewTableBuilder(CLProjectionViewMetadata metadata, IWarningListener warningListener, ICLTableBuilder builderForSource)
    {
        super(metadata, warningListener);
        // The source builder is required; a null one fails here rather than later in build or
        // createFilterHandler.
        m_sourceTableBuilder = Preconditions.checkNotNull(builderForSource);
    }

    @Override
    public ICLTable build(Set<Integer> selectedColumnIndices, Map<CLIdentifier, Set<Integer>> selectedColumns) throws ErrorException
    {
        final Set<Integer> sourceSelectedColumns = new HashSet<>();
        
        for (Integer i : selectedColumnIndices)
        {
            // Because the translated indices go into a set, view columns mapped to the same source
            // column collapse into one entry; for example, mapping 0→3 and 1→3 with {0,1} selected
            // yields {3}.
            sourceSelectedColumns.add(getMetadata().getColumnMapping().get(i));
        }
        
        // A projection view takes no child column selections, so a non-empty map raises
        // IllegalArgumentException; the empty map is then passed on to the source builder
        // unchanged.
        Preconditions.checkArgument(selectedColumns.isEmpty());
        
        return new ProjectionViewTable(getMetadata(), m_sourceTableBuilder.build(sourceSelectedColumns, selectedColumns));
    }

    @Override
    public ICLFilterHandler createFilterHandler(ICLColumnResolver in_projectionViewColumnResolver, boolean in_reapeatedExecution)
    {
        // The source builder sees only source indices, so any clause it accepts is already
        // expressed in source-column terms.
        return getFilterHandlerForProjectionView(m_sourceTableBuilder.createFilterHandler(getColumnResolverForSource(in_projectionViewColumnResolver), in_reapeatedExecution));
    }
    
    private ICLColumnResolver getColumnResolverForSource(final ICLColumnResolver in_projectionViewColumnResolver)
    {
        return new ICLColumnResolver()
        {
            @Override
            public int resolve(AEColumnReference in_ref)
            {
                // The outer resolver returns view indices; for example, a reference resolving to
                // view column 2 with mapping 2→5 yields source column 5.
                int in_column = in_projectionViewColumnResolver.resolve(in_ref);
                if (in_column >= 0)
                    return getMetadata().getColumnMapping().get(in_column);
                // A negative result means the reference is not a column of this view, and it is
                // reported as -1.
                return -1;
            }
            
        };
    }
    
    private ICLFilterHandler getFilterHandlerForProjectionView(final ICLFilterHandler in_sourceFilterHandler)
    {
        // A null source handler means the source cannot take filters, so the view offers none
        // either.
        if (null == in_sourceFilterHandler)
            return null;
        
        return new ICLFilterHandler()
        {
            @Override
            public boolean canHandleMoreClauses()
            {
                return in_sourceFilterHandler.canHandleMoreClauses();
            }

            @Override
            public boolean passdown(AEBooleanExpr in_expr)
            {
                return in_sourceFilterHandler.passdown(in_expr);
            }

            @Override
            public ICLTableBuilder getNewBuilder()
            {
                ICLTableBuilder newSourceTableBuilder = in_sourceFilterHandler.getNewBuilder();
                if (null == newSourceTableBuilder)
                    return null;
                // The filtered source builder replaces the original one, while the metadata and
                // the warning listener are kept.
                return new ProjectionViewTableBuilder(getMetadata(), getWarningListener(), newSourceTableBuilder);
            }
            
        };
    }
}
