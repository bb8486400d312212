/*
 * Hashes a String by its hashCode, or 0 for null. chechType returns false for every type, String
 * included.
 */
package com.ralrerix.dataservice.common.partition;

public class StringHash extends Hashable {

	@Override
	public int hash(Object value) {
		if (value == null){
			return 0;
		} else {
			return ((String)value).hashCode();
		}
	}

	@Override
	public boolean chechType(Class<?> type) {
		return false;
	}

}
