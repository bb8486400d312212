package com.ralrerix.concur.cloud.core.passdown;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.OperationType;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A ICLFilterPassdownSupport implementation which is based on
 * the operator-compatibility-map in MDef ("Metadata Definition Schema.json").
 */
public class MDefBasedFilterPassdownSupport implements ICLFilterPassdownSupport {

    /**
     * Keyed by whatever getCompatibilityMapKey returns, the column name by default. A key with no
     * entry means no operation is supported.
     */
    private final Map<String, Set<OperationType>> m_operatorCompatibilityMap;
    private final List<ICLColumnMetadata> m_columns;
    private final Set<Integer> m_itemEndpointColumns;

    public MDefBasedFilterPassdownSupport(MTableMetadata in_tableMeta) {
        m_operatorCompatibilityMap = in_tableMeta.getConnContext().getMetadata().getOperatorCompatibilityMap();
        m_columns = in_tableMeta.getColumns();
        m_itemEndpointColumns = in_tableMeta.getItemEndpointColumns();
    }
    
    @Override
    public boolean isSupported(int in_columnIndex, OperationType in_operation) {
        Preconditions.checkNotNull(in_operation);
        
        
        // The index must be valid for the table's column list, otherwise List.get throws. A
        // non-passdownable column rejects every operation, even on an item endpoint column.
        ICLColumnMetadata column = m_columns.get(in_columnIndex);
        if( column.isPassdownable() == false ) {
            return false;
        }
        
        // Item endpoint columns always accept EQUAL, whether or not the compatibility map lists it
        // for that column. Any other operation on them still goes through the map.
        if( m_itemEndpointColumns.contains(in_columnIndex) == true && in_operation == OperationType.EQUAL) {
            return true;
        }
        
        return isSupportedOperation(column, in_operation);
    }
    
    /**
     * Checks if operation is supported on column.
     * 
     * @param in_column - Column to check.
     * @param in_operation - Operation to check.
     * @return true if operation is supported on column, otherwise false.
     */
    protected boolean isSupportedOperation(ICLColumnMetadata in_column, OperationType in_operation) {
        // A column whose key has no entry in the map yields false, not an exception.
        Set<OperationType> supportedOperations = m_operatorCompatibilityMap.get(getCompatibilityMapKey(in_column));
        if( supportedOperations != null ) {
            return supportedOperations.contains(in_operation);
        }
        
        return false;
    }
    
    /**
     * Gets key used to lookup operator-compatibily map for a column.
     * 
     * Default uses column name.
     * 
     * @param in_column - Column to get key for.
     * @return Key used to lookup operator-compatibily map for a column.
     */
    protected String getCompatibilityMapKey(ICLColumnMetadata in_column) {
        return in_column.getName();
    }
}
