/*
 * Builds tables for a virtual child table whose rows come from a parent table. Each child column
 * maps to a parent column through its parent column index, and a negative index means the column
 * has no parent counterpart. build asks the parent builder for only the mapped parent columns,
 * records the requested child columns in the identifier map under this table's id, and wraps the
 * parent table in a ChildTable. Filter handling follows the same path: the parent builder gets a
 * resolver that translates child columns, and a refined parent builder produced by passdown is
 * wrapped in a new child builder.
 */
package com.ralrerix.square.cloud.core.dataengine.table;

import com.google.common.base.Preconditions;
import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLVirtualTable;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.square.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.square.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.square.support.IWarningListener;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VirtualTableBuilder extends AbstractTableBuilder<CLVirtualTable> {

    private final ICLTableBuilder m_parentTableBuilder;

    public VirtualTableBuilder(CLVirtualTable virtualTableMetadata, IWarningListener warningListener) {
        super(virtualTableMetadata, warningListener);
        // If the parent table yields no builder, verifyNotNull fails with VerifyException; the
        // three-argument constructor instead rejects a null builder with NullPointerException.
        m_parentTableBuilder = Verify.verifyNotNull(getMetadata().getParentTable().createBuilder(warningListener));        
    }
    
    public VirtualTableBuilder(CLVirtualTable virtualTableMetadata, IWarningListener warningListener, ICLTableBuilder parentTableBuilder) {
        super(virtualTableMetadata, warningListener);
        m_parentTableBuilder = Preconditions.checkNotNull(parentTableBuilder);
    }

    @Override
    public ICLTable build(Set<Integer> columns,
                                 Map<CLIdentifier, Set<Integer>> identifierColumnMap)
        throws ErrorException {
        return new ChildTable(getMetadata(),
                              buildParentTable(columns, identifierColumnMap));
    }

    @Override
    public ICLFilterHandler createFilterHandler(ICLColumnResolver columnResolver, final boolean strictMatch) {
        // If the parent cannot filter, this table cannot either, so null is returned rather than
        // an adapted handler.
        ICLFilterHandler parentFilterHandler =
                m_parentTableBuilder.createFilterHandler(getColumnResolverForParent(columnResolver), strictMatch);
        if(parentFilterHandler == null){
            return null;
        }
        return adaptParentFilterHandler(parentFilterHandler);
    }

    protected ICLColumnResolver getColumnResolverForParent(final ICLColumnResolver columnResolver) {
        return new ICLColumnResolver() {
            // The map is built once, when the resolver is created, from the child column metadata
            // at that time.
            private final Map<Integer, Integer> m_parentColumnMap = createParentColumnMap();

            @Override
            public int resolve(AEColumnReference column) {
                int selectedColumnIndex = columnResolver.resolve(column);
                if (selectedColumnIndex >= 0) {
                    Integer column2 =  m_parentColumnMap.get(selectedColumnIndex);
                    // A child column that resolves but has no parent entry returns -1, the same as
                    // an unresolved column.
                    if (column2 != null) {
                        return column2;
                    }
                }
                return -1;
            }
        };
    }

    private Map<Integer, Integer> createParentColumnMap() {
        // For child columns with parent indexes [2, -1, 0] the map is {0→2, 2→0}, and column 1 is
        // left out.
        final ImmutableMap.Builder<Integer, Integer> parentColumnMap = new ImmutableMap.Builder<Integer, Integer>();
        final List<ICLColumnMetadata> columns = getMetadata().getColumns();

        for (int column = 0; column < columns.size(); column++) {
            final ICLColumnMetadata columnMetadata = columns.get(column);
            int parentColumnIndex = columnMetadata.getParentColumIndex();

            if (parentColumnIndex >= 0) {
                parentColumnMap.put(column, parentColumnIndex);
            }
        }

        return parentColumnMap.build();
    }

    protected ICLFilterHandler adaptParentFilterHandler(final ICLFilterHandler parentFilterHandler) {
        return new ICLFilterHandler() {

            @Override
            public boolean passdown(AEBooleanExpr aeExpr) {
                return parentFilterHandler.passdown(aeExpr);
            }

            @Override
            public ICLTableBuilder getNewBuilder() {
                // Passdown ran on the parent handler, so its refined builder must be wrapped again
                // to keep child column numbering; null passes through.
                final ICLTableBuilder newParentTableBuilder = parentFilterHandler.getNewBuilder();

                if (newParentTableBuilder == null) {
                    return null;
                }

                return createNewChildBuilder(newParentTableBuilder);
            }

			@Override
			public boolean canHandleMoreClauses() {
				 return parentFilterHandler.canHandleMoreClauses();
			}
        };
    }

    protected ICLTableBuilder createNewChildBuilder(ICLTableBuilder newParentTableBuilder) {
        return new VirtualTableBuilder(getMetadata(), getWarningListener(), newParentTableBuilder);
    }

    protected ICLTable buildParentTable(Set<Integer> columns, Map<CLIdentifier, Set<Integer>> identifierColumnsMap) throws ErrorException {
        // The caller's map is copied so that adding this table's entry leaves it unchanged; an
        // existing entry for the same id is replaced.
        final Map<CLIdentifier, Set<Integer>> updatedIdentifierColumnsMap = new HashMap<CLIdentifier, Set<Integer>>(identifierColumnsMap);
        updatedIdentifierColumnsMap.put(getMetadata().getId(), columns);
        // The parent must return a table; a null result fails with VerifyException.
        return Verify.verifyNotNull(m_parentTableBuilder.build(getNeededColumnsInParent(columns), updatedIdentifierColumnsMap));
    }

    protected Set<Integer> getNeededColumnsInParent(final Set<Integer> childColumns) {
        // The parent column count bounds valid parent indexes and presizes the set.
        final int maxParentColumn = getMetadata().getParentTable().getColumns().size();
        final Set<Integer> neededParentColumns = new HashSet<Integer>(maxParentColumn);
        final List<ICLColumnMetadata> childColumnsMetadata = getMetadata().getColumns();

        for (int column : childColumns) {
            // Each requested child column must be a valid index into the child metadata; for
            // example, child columns {0, 1} with parent indexes 2 and -1 yield {2}.
            final int parentColumn = childColumnsMetadata.get(column).getParentColumIndex();
            
            if (parentColumn >= 0) {
                // A parent index beyond the parent's column list fails here with VerifyException.
                Verify.verify(parentColumn < maxParentColumn);
                neededParentColumns.add(parentColumn);
            }
        }

        return neededParentColumns;
    }
}
