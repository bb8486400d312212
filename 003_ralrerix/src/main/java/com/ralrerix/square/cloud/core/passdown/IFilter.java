/*
 * Declares the filter contract: each filter reports one of five operation kinds, and a default
 * method turns that kind, together with the filter's negation flag or comparison operator, into
 * the configuration-level operation type used for passdown support checks.
 */
package com.ralrerix.square.cloud.core.passdown;

/**
 * The interface for a filter.
 */
public interface IFilter {

    OperationType getOperationType();

    /**
     * Each branch casts this to the concrete filter class for its kind, so an implementation
     * reporting In, IsNull, Like or SimpleComparison must be that class. For example, an
     * IsNullFilter whose isNegated is true yields IS_NOT_NULL.
     */
    default com.ralrerix.square.cloud.core.config.mdef.OperationType mapFilterTypeToOperationType() {
        switch (getOperationType()){
            case In:
                boolean isNotIn = ((InFilter)this).isNegated();
                if(isNotIn){
                    return com.ralrerix.square.cloud.core.config.mdef.OperationType.NOT_IN;
                }
                return com.ralrerix.square.cloud.core.config.mdef.OperationType.IN;

            case IsNull:
                boolean isNotNull =  ((IsNullFilter)this).isNegated();
                if(isNotNull){
                    return com.ralrerix.square.cloud.core.config.mdef.OperationType.IS_NOT_NULL;
                }
                return com.ralrerix.square.cloud.core.config.mdef.OperationType.IS_NULL;
            case Like:
                boolean isNotLike = ((LikeFilter)this).isNegated();
                if(isNotLike){
                    return com.ralrerix.square.cloud.core.config.mdef.OperationType.NOT_LIKE;
                }
                return com.ralrerix.square.cloud.core.config.mdef.OperationType.LIKE;

            case SimpleComparison:
                return com.ralrerix.square.cloud.core.config.mdef.OperationType
                        .mapComparisonTypeToOperationType(((ComparisonFilter)this).getOperation());

            // Or has no mapping here and ends in this branch, so calling this on an Or filter
            // throws at runtime.
            default:
                throw new RuntimeException("Invalid filter operation type " + getOperationType());

        }
    }

    enum OperationType{
        SimpleComparison,
        Or,
        Like,
        In,
        IsNull
    }
}
