/*
 * Hashes a Float by its hashCode, or 0 for null. chechType accepts float and Float.
 */
package com.ralrerix.dataservice.common.partition;

public class FloatHash extends Hashable {

	@Override
	public int hash(Object value) {
		if (value == null){
			return 0;
		}else {
			return ((Float)value).hashCode();
		}
		
	}

	@Override
	public boolean chechType(Class<?> type) {
		return type.equals(float.class) || type.equals(Float.class);
	}

}
