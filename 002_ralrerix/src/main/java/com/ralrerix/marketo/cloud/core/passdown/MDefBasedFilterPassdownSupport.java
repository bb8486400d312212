package com.ralrerix.marketo.cloud.core.passdown;

import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.OperationType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Matches the columns defined in MDEF and their pass downable option to decide
 * if the column can be passed down
 *
 */
public class MDefBasedFilterPassdownSupport implements ICLFilterPassdownSupport {

    /**
     * Keyed by the value of getCompatibilityMapKey, which is the column name unless a subclass
     * overrides it.
     */
    private final Map<String, Set<OperationType>> m_operatorCompatibilityMap;
    private final List<ICLColumnMetadata> m_columns;
    private final Set<Integer> m_itemEndpointColumns;

    public MDefBasedFilterPassdownSupport(MTableMetadata table) {
        m_operatorCompatibilityMap =
            table.getConnContext().getMetadata().getOperatorCompatibilityMap();

        m_columns = table.getColumns();
        m_itemEndpointColumns = table.getItemEndpointColumns();
    }

    @Override
    public boolean isSupported(int column, OperationType operation) {
        Preconditions.checkNotNull(operation);

        // Column is used as an index into the column list, so a number outside the list throws
        // IndexOutOfBoundsException.
        ICLColumnMetadata columnMetadata = m_columns.get(column);
        // A column that cannot be passed down rejects every operation, even equality on an item
        // endpoint.
        if (!columnMetadata.isPassdownable()) {
            return false;
        }

        // item endpoint columns always support equality, regardless of the compatibility map
        if (m_itemEndpointColumns.contains(column) && operation == OperationType.EQUAL) {
            return true;
        }

        return isSupportedOperation(columnMetadata, operation);
    }

    protected boolean isSupportedOperation(ICLColumnMetadata columnMetadata,
            OperationType operation) {
        // A column with no entry in the map supports no operations, apart from the item endpoint
        // equality above.
        Set<OperationType> ops = m_operatorCompatibilityMap.get(getCompatibilityMapKey(columnMetadata));
        if (ops != null) {
            return ops.contains(operation);
        } else {
            return false;
        }
    }

    // Use the column name to find the operator compatibility map entry.
    protected String getCompatibilityMapKey(ICLColumnMetadata columnMetadata) {
        return columnMetadata.getName();
    }
}
