/*
 * Builds tables for a projection view by delegating to a builder for the view's source table and
 * translating view column indexes into source column indexes through the metadata's column
 * mapping. build maps the requested columns and wraps the resulting source table in a
 * ProjectionViewTable. createFilterHandler gives the source builder a resolver that applies the
 * same translation. It then wraps the returned handler so that any refined source builder it
 * yields is again wrapped in a projection view builder.
 */
package com.ralrerix.square.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.square.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.square.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProjectionViewTableBuilder extends AbstractTableBuilder<CLProjectionViewMetadata> {
    private final ICLTableBuilder m_sourceTableBuilder;

    /**
     * The source builder is created from the metadata's source table with the same warning
     * listener.
     */
    public ProjectionViewTableBuilder(CLProjectionViewMetadata metadata, IWarningListener warningListener) {
        this(metadata, warningListener,
             metadata.getSourceTable().createBuilder(warningListener));
    }

    public ProjectionViewTableBuilder(CLProjectionViewMetadata metadata, IWarningListener warningListener,
                               ICLTableBuilder sourceTableBuilder) {
        super(metadata, warningListener);
        m_sourceTableBuilder = Preconditions.checkNotNull(sourceTableBuilder);
    }

    @Override
    public ICLTable build(Set<Integer> columns,
                          Map<CLIdentifier, Set<Integer>> identifierColumnsMap)
        throws ErrorException {
        // build the columns for the source table
        Set<Integer> newColumns = new HashSet<>();

        for (Integer column : columns) {
                // Each view column is replaced by its source column, so two view columns mapped to
                // one source column collapse into a single set entry; for example, if view columns
                // 0 and 1 both map to source column 3, requesting {0, 1} asks the source for {3}.
                newColumns.add(getMetadata().getColumnMapping().get(column));
        }
        
        // call the source table builder with the mapped columns
        Preconditions.checkArgument(identifierColumnsMap.isEmpty());

        return new ProjectionViewTable(getMetadata(),
            m_sourceTableBuilder.build(newColumns, identifierColumnsMap));
    }

    @Override
    public ICLFilterHandler createFilterHandler(final ICLColumnResolver columnResolver,
                                                final boolean needXml) {
        // If the source builder offers no filter handler, null is returned instead of an adapted
        // handler.
        return getFilterHandlerForProjectionView(
            m_sourceTableBuilder.createFilterHandler(getColumnResolverForSource(columnResolver), needXml));
    }

    /**
     * Creates a column resolver for the source table from the projection view column resolver
     */
    private ICLColumnResolver getColumnResolverForSource(final ICLColumnResolver projectionViewResolver) {
        return new ICLColumnResolver() {
                @Override
                public int resolve(AEColumnReference column) {
                    final int projectionViewSlot = projectionViewResolver.resolve(column);

                    // A negative slot means the view resolver cannot place the column, so -1 is
                    // returned without consulting the mapping.
                    if (projectionViewSlot >= 0) {
                        return getMetadata().getColumnMapping().get(projectionViewSlot);
                    }

                    return -1;
            }
        };
    }

    private ICLFilterHandler getFilterHandlerForProjectionView(final ICLFilterHandler sourceFilterHandler) {
        if (null == sourceFilterHandler) {
            return null;
        }

        return new ICLFilterHandler() {
            @Override
            public boolean canHandleMoreClauses() {
                return sourceFilterHandler.canHandleMoreClauses();
            }
            
            @Override
            public boolean passdown(AEBooleanExpr expr) {
                return sourceFilterHandler.passdown(expr);
            }
            
            @Override
            public ICLTableBuilder getNewBuilder() {
                // Passdown runs on the source handler, so the refined builder it returns builds
                // the source table and must be re-wrapped to keep view column numbering; null
                // means there is no new builder and is passed through.
                ICLTableBuilder newSubTableBuiler = sourceFilterHandler.getNewBuilder();
                
                if (null == newSubTableBuiler) {
                    return null;
                } else {
                    return new ProjectionViewTableBuilder(getMetadata(), getWarningListener(), newSubTableBuiler);
                }
            }
        };
    }
    
    
}
