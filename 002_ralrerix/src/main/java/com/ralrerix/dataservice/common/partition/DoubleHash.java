/*
 * Hashes a Double by its hashCode, or 0 for null. chechType accepts double and Double.
 */
package com.ralrerix.dataservice.common.partition;

public class DoubleHash extends Hashable {

	@Override
	public int hash(Object value) {
		if (value == null){
			return 0;
		} else {
			return ((Double)value).hashCode();
		}
	}

	@Override
	public boolean chechType(Class<?> type) {
		return type.equals(double.class) || type.equals(Double.class);
	}

}
