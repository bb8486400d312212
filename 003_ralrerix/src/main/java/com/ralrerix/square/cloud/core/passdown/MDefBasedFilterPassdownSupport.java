/*
 * Decides per column whether a filter operation can be passed down, using table metadata read once
 * in the constructor: the connection's operator compatibility map, the column list and the
 * item-endpoint column ordinals. isSupported first rejects columns not marked passdownable, then
 * accepts EQUAL on item-endpoint columns, and otherwise looks up the column's allowed operations
 * in the map. Subclasses can change the map key or the lookup through the protected methods.
 */
package com.ralrerix.square.cloud.core.passdown;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.config.mdef.OperationType;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLColumnMetadata;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class MDefBasedFilterPassdownSupport implements ICLFilterPassdownSupport
{
    public MDefBasedFilterPassdownSupport(MTableMetadata metadata) {
        m_operatorCompatibilityMap = metadata.getConnContext().getMetadata().getOperatorCompatibilityMap();
        m_columns =  metadata.getColumns();
        m_itemEndpointColumns = metadata.getItemEndpointColumns();
    }

    @Override
    public boolean isSupported(int columnOrdinal, OperationType operation)
    {
        Preconditions.checkNotNull(operation);
        // The ordinal indexes the column list directly, so an ordinal outside the list makes
        // List.get throw rather than return false.
        ICLColumnMetadata column = m_columns.get(columnOrdinal);
        if (!column.isPassdownable()) {
            return false;
        }

        // EQUAL on an item-endpoint column skips the compatibility map, so it is accepted even
        // when the map lists nothing for that column; any other operation on the same column still
        // goes through the map.
        if (m_itemEndpointColumns.contains(columnOrdinal) && operation == OperationType.EQUAL) {
            //operation on this column is passed down through Item End Point
            return true;
        } else {
            return isSupportedOperation(column, operation);
        }
    }

    protected boolean isSupportedOperation(ICLColumnMetadata column, OperationType operation)
    {
        // A column with no entry in the map supports no operation, so the result is false.
        Set<OperationType> supportedOperations = m_operatorCompatibilityMap.get(getCompatibilityMapKey(column));
        if (supportedOperations != null) {
            return supportedOperations.contains(operation);
        }
        return false;
    }

    /**
     * By default the column name is the key, so the map has to use the same names for any lookup
     * to match.
     */
    protected String getCompatibilityMapKey(ICLColumnMetadata column){
        return column.getName();
    }

    private final Map<String, Set<OperationType>> m_operatorCompatibilityMap;
    private final List<ICLColumnMetadata> m_columns;
    private final Set<Integer> m_itemEndpointColumns;
}
