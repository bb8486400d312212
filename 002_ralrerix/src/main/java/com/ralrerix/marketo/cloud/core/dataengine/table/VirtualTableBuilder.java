package com.ralrerix.marketo.cloud.core.dataengine.table;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.marketo.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.marketo.support.IWarningListener;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TableBuilder counterpart of VirtualTable. This class just
 * adds support for virtual columns on top of the table
 * provided by its only parent table.
 */
public class VirtualTableBuilder extends AbstractTableBuilder<CLVirtualTable>
{
    /**
     * Builder of the single parent table that supplies the data behind the virtual columns.
     */
    private final ICLTableBuilder m_parentTableBuilder;
    
    /**
     * Creates VirtualTableBuilder for given metadata object,
     * using a builder created by the parent table.
     * 
     * @param metadata
     * @param warningListener
     */
    public VirtualTableBuilder(CLVirtualTable metadata, IWarningListener warningListener)
    {
        super(metadata, warningListener);
        // Verify is used rather than Preconditions because a null here comes from the parent
        // metadata, not from the caller.
        m_parentTableBuilder = Verify.verifyNotNull(getMetadata().getParentTable().createBuilder(warningListener));
    }

    public VirtualTableBuilder(CLVirtualTable metadata, IWarningListener warningListener, ICLTableBuilder builderForParent)
    {
        super(metadata, warningListener);
        m_parentTableBuilder = Preconditions.checkNotNull(builderForParent);
    }

    @Override
    public ICLTable build(Set<Integer> in_selectedColumnIndices, Map<CLIdentifier, Set<Integer>> in_childrenSelectedColumns) throws ErrorException
    {
        // The parent is built first, then wrapped in a ChildTable that exposes this virtual
        // table's columns.
        return new ChildTable(getMetadata(), buildParentTable(in_selectedColumnIndices, in_childrenSelectedColumns));
    }
    
    /**
     * Tries to filterize this virtual table by passing
     * the clause down to parent.
     * 
     * @param in_columnResolver
     * @return 
     */
    @Override
    public ICLFilterHandler createFilterHandler(ICLColumnResolver in_columnResolver, boolean in_reapeatedExecution)
    {
        final ICLFilterHandler parentFilterHandler =
            m_parentTableBuilder.createFilterHandler(getColumnResolverForParent(in_columnResolver), in_reapeatedExecution);
        
        // Null means no passdown is possible through the parent, so this builder offers none
        // either.
        if (null == parentFilterHandler)
            return null;
        
        return adaptParentFilterHandler(parentFilterHandler);
    }
    
    /**
     * Gets column resolver that can translate
     * reference to this table to reference to its underlying parent. 
     * 
     * @param in_columnResolver 
     */
    protected ICLColumnResolver getColumnResolverForParent(final ICLColumnResolver in_columnResolver)
    {
        return new ICLColumnResolver()
        {
            // The map is built once per resolver, not per resolve() call.
            private final Map<Integer, Integer> m_parentColumnMap = createParentColumnMap();
            
            @Override
            public int resolve(AEColumnReference in_self)
            {
                final Integer parentIndex;
                
                int refdColIndex = in_columnResolver.resolve(in_self);
                // Returns -1 when the reference is not in this table or when the column has no
                // parent column, such as a column that exists only in the virtual table.
                return (refdColIndex >= 0 && (parentIndex = m_parentColumnMap.get(refdColIndex)) != null) ? parentIndex : -1;
            }
        };
    }
    
    private Map<Integer, Integer> createParentColumnMap()
    {
        final ImmutableMap.Builder<Integer, Integer> mapBuilder = ImmutableMap.builder();

        final List<ICLColumnMetadata> colMdefs = getMetadata().getColumns();
        
        for (int colIndex = 0; colIndex < colMdefs.size(); ++colIndex)
        {
            final ICLColumnMetadata colMdef = colMdefs.get(colIndex);
            
            final int parentColumnIndex = colMdef.getParentColumIndex();
            // Negative parent indices mark columns with no parent counterpart; they are left out
            // of the map.
            if (parentColumnIndex >= 0)
                mapBuilder.put(colIndex, parentColumnIndex);
        }
        
        return mapBuilder.build();
    }

    /**
     * A function to adapt ICLFilterHandler object returned by parent
     * table builder to ICLFilterHandler object to be returned by
     * this builder. Most of methods of returned object
     * just delegate calls to parent object except #getNewBuilder()
     * that re-wraps new parent table builder returned in this
     * builder facade.
     * 
     * @param in_parentFilterHandler
     * @return Filter handler for this builder.
     */
    protected ICLFilterHandler adaptParentFilterHandler(final ICLFilterHandler in_parentFilterHandler)
    {
        return new ICLFilterHandler()
        {

            @Override
            public boolean canHandleMoreClauses()
            {
                return in_parentFilterHandler.canHandleMoreClauses();
            }

            @Override
            public boolean passdown(AEBooleanExpr in_expr)
            {
                return in_parentFilterHandler.passdown(in_expr);
            }

            @Override
            public ICLTableBuilder getNewBuilder()
            {
                ICLTableBuilder newParentTableBuilder = in_parentFilterHandler.getNewBuilder();
                if (null == newParentTableBuilder)
                    return null;
                return createNewChildBuilder(newParentTableBuilder);
            }
        };
    }
    
    /**
     * Creates an instance of table builder for this
     * kind of table (virtual, that is) on top of the given
     * parent table builder. Used by getNewBuilder(). 
     * 
     * @param newParentTableBuilder
     */
    protected ICLTableBuilder createNewChildBuilder(ICLTableBuilder newParentTableBuilder)
    {
        return new VirtualTableBuilder(getMetadata(), getWarningListener(), newParentTableBuilder);
    }
    
    protected ICLTable buildParentTable(Set<Integer> in_selectedColumnIndices, Map<CLIdentifier, Set<Integer>> in_childrenSelectedColumns) throws ErrorException
    {
        // Copied so the caller's map is not modified by the put below.
        final Map<CLIdentifier, Set<Integer>> childrenSelectedColumns = new HashMap<>(in_childrenSelectedColumns);
        // Passes this table's own selection to the parent keyed by this table's id, so the parent
        // can produce the collection data for it.
        childrenSelectedColumns.put(getMetadata().getId(), in_selectedColumnIndices);
        
        // The parent must return a table; a null result fails verification.
        return Verify.verifyNotNull(m_parentTableBuilder.build(getNeededColumnsInParent(in_selectedColumnIndices), childrenSelectedColumns));
    }
    
    protected Set<Integer> getNeededColumnsInParent(Set<Integer> in_selectedColumnIndices)
    {
        final int parentTableColumnCount = getMetadata().getParentTable().getColumns().size();
        
        // Pre-sized to the parent's column count, which is the most distinct indices it can hold.
        final Set<Integer> selectedColumnIndices = new HashSet<>(parentTableColumnCount);
        
        final List<ICLColumnMetadata> columnMetadata = getMetadata().getColumns();
        
        for (int selectedColumId : in_selectedColumnIndices)
        {
            // Each selected index must be valid for this table's column list, or get() throws.
            int parentColumnIndex = columnMetadata.get(selectedColumId).getParentColumIndex();
            if (parentColumnIndex >= 0)
            {
                // A parent index beyond the parent's columns means inconsistent metadata and fails
                // verification.
                Verify.verify(parentColumnIndex < parentTableColumnCount);
                selectedColumnIndices.add(parentColumnIndex);
            }
        }
        
        return selectedColumnIndices;
    }
}
