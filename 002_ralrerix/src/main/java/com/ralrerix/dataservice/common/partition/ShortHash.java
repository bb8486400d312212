/*
 * Hashes a Short by its hashCode, or 0 for null. chechType accepts short and Short.
 */
package com.ralrerix.dataservice.common.partition;

public class ShortHash extends Hashable {

	@Override
	public int hash(Object value) {
		if (value == null){
			return 0;
		} else {
			return ((Short)value).hashCode();
		}
		
	}

	@Override
	public boolean chechType(Class<?> type) {
		return type.equals(short.class) || type.equals(Short.class);
	}

}
