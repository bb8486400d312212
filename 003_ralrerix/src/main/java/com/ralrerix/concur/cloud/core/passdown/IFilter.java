/*
 * Common type of the passdown filters: each one names its kind, and a default method maps that
 * kind to the configuration's operation type.
 */
package com.ralrerix.concur.cloud.core.passdown;

public interface IFilter {

	public enum OperationType {
		SimpleComparison,
		Or,
		Like,
		In,
		IsNull
	}

	public OperationType getOperationType();

	/**
	 * Casts this to the concrete filter class for the kind, so a class reporting a kind must be
	 * that class. Negated LIKE, IN and IS NULL map to their NOT forms; for example, a negated
	 * InFilter gives NOT_IN. Or has no case here, so it reaches the default and throws.
	 */
	public default com.ralrerix.concur.cloud.core.config.mdef.OperationType mapFilterTypeToOperationType() {
		switch (getOperationType()) {
		case SimpleComparison:
			return com.ralrerix.concur.cloud.core.config.mdef.OperationType
					.mapComparisonTypeToOperationType(((ComparisonFilter) this).getOperation());
		case Like:
			return ((LikeFilter) this).isNegated()
					? com.ralrerix.concur.cloud.core.config.mdef.OperationType.NOT_LIKE
					: com.ralrerix.concur.cloud.core.config.mdef.OperationType.LIKE;
		case In:
			return ((InFilter) this).isNegated() ? com.ralrerix.concur.cloud.core.config.mdef.OperationType.NOT_IN
					: com.ralrerix.concur.cloud.core.config.mdef.OperationType.IN;
		case IsNull:
			return ((IsNullFilter) this).isNegated()
					? com.ralrerix.concur.cloud.core.config.mdef.OperationType.IS_NOT_NULL
					: com.ralrerix.concur.cloud.core.config.mdef.OperationType.IS_NULL;
		default:
			throw new RuntimeException("Invalid filter operation type " + getOperationType());
		}
	}
}
