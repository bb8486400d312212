/*
 * Pairs two filters joined by OR. ServiceNowFilterPassdownInfo.or builds it only from two atomic
 * filters, and ServiceNowTableBuilder writes it as left^ORright. Both sides are required, and a
 * null side throws NullPointerException.
 */
package com.ralrerix.servicenow.cloud.ServiceNow.passdown;

import com.ralrerix.servicenow.cloud.core.passdown.IFilter;
import com.ralrerix.servicenow.shaded.google.common.base.Preconditions;

public class OrFilter implements IFilter {
    private final IFilter m_leftFilter;
    private final IFilter m_rightFilter;

    public OrFilter(final IFilter leftFilter, final IFilter rightFilter) {
        m_leftFilter = Preconditions.checkNotNull(leftFilter);
        m_rightFilter = Preconditions.checkNotNull(rightFilter);
    }

    public IFilter getLeftFilter() {
        return m_leftFilter;
    }

    public IFilter getRightFilter() {
        return m_rightFilter;
    }

    @Override
    public OperationType getOperationType() {
        return OperationType.Or;
    }
}
