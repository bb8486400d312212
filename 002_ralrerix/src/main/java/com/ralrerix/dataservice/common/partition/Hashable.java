/*
 * Pairs hash with chechType, which the type-specific hashers in this package implement.
 */
package com.ralrerix.dataservice.common.partition;

public abstract class Hashable {
	public abstract int hash(Object value);
	public abstract boolean chechType(Class<?> type);
}
