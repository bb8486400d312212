/*
 * Hashes a java.util.Date by its hashCode, or 0 for null, and accepts only the exact Date class.
 */
package com.ralrerix.dataservice.common.partition;

public class DateHash extends Hashable {

	@Override
	public int hash(Object value) {
		if (value == null){
			return 0;
		} else {
			return ((java.util.Date)value).hashCode();
		}
	}

	@Override
	public boolean chechType(Class<?> type) {
		return type.equals(java.util.Date.class);
	}

}
