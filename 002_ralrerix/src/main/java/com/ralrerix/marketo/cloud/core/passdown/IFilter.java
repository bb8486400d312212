package com.ralrerix.marketo.cloud.core.passdown;

/**
 * A filter is either a leaf or is conjunction of filters
 */
public interface IFilter {
    /**
     * this enum specifies the various filter types that can be passed down
     */
    enum OperationType {
        SimpleComparison,
        Or,
        Like,
        In,
        IsNull
    }

    /**
     * Return filter operation type of this filter instance
     */
    OperationType getOperationType();

    /**
     * Map the filter type to an Operation type
     */
    default com.ralrerix.marketo.cloud.core.config.mdef.OperationType mapFilterTypeToOperationType() {
        // Each case casts this to the class matching its type, so a filter must report the
        // operation type of its own class or a ClassCastException follows.
        switch (getOperationType()) {
            case SimpleComparison:
                return com.ralrerix.marketo.cloud.core.config.mdef.OperationType
                        .mapComparisonTypeToOperationType(((ComparisonFilter) this).getOperation());
            case Like:
                return ((LikeFilter) this).isNegated()
                        ? com.ralrerix.marketo.cloud.core.config.mdef.OperationType.NOT_LIKE
                        : com.ralrerix.marketo.cloud.core.config.mdef.OperationType.LIKE;
            case IsNull:
                return ((IsNullFilter) this).isNegated()
                        ? com.ralrerix.marketo.cloud.core.config.mdef.OperationType.IS_NOT_NULL
                        : com.ralrerix.marketo.cloud.core.config.mdef.OperationType.IS_NULL;
            case In:
                return ((InFilter) this).isNegated()
                        ? com.ralrerix.marketo.cloud.core.config.mdef.OperationType.NOT_IN
                        : com.ralrerix.marketo.cloud.core.config.mdef.OperationType.IN;
            // Or, and any type without a case here, cannot be mapped and throws.
            default:
                throw new RuntimeException("Invalid filter operation type " + getOperationType());
        }
    }
}
