/*
 * Hashes a Long by its hashCode, or 0 for null. chechType accepts long and Long.
 */
package com.ralrerix.dataservice.common.partition;

public class LongLongHash extends Hashable {

	@Override
	public int hash(Object value) {
		if (value == null){
			return 0;
		} else {
			return ((Long)value).hashCode();
		}
	}

	@Override
	public boolean chechType(Class<?> type) {
		return type.equals(long.class) || type.equals(Long.class);
	}

}
