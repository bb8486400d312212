/*
 * Casts the value to Integer and returns its hashCode, or 0 for null. chechType accepts only int
 * and Integer.
 */
package com.ralrerix.dataservice.common.partition;

public class LongHash extends Hashable {

	@Override
	public int hash(Object value) {
		if (value == null){
			return 0;
		} else {
			return ((Integer)value).hashCode();
		}
		
		
	}

	@Override
	public boolean chechType(Class<?> type) {
		return type.equals(int.class) || type.equals(Integer.class);
	}

}
