/*
 * A LIKE filter whose only difference from its parent is that it reports the StartsWith match
 * kind.
 */
package com.ralrerix.servicenow.cloud.ServiceNow.passdown;

public class StartsWithFilter extends LikeFilter {

	public StartsWithFilter(final Object columnId, final int op, final String pattern) {
		super(columnId, op, pattern);
	}

	@Override
	public LikeType getType() {
		return LikeType.StartsWith;
	}
}
