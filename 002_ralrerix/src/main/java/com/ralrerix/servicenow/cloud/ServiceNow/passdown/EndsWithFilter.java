/*
 * LIKE filter for a pattern with only a leading wildcard, written as ENDSWITH; it carries no
 * negation flag.
 */
package com.ralrerix.servicenow.cloud.ServiceNow.passdown;

public class EndsWithFilter extends LikeFilter {
    public EndsWithFilter(final Object key, final int column, final String match) {
        super(key, column, match);
    }

    @Override
    public LikeType getType() {
        return LikeType.EndsWith;
    }

}
