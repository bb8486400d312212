/*
 * Describes whether a column can be pushed down into a service request, with the request parameter
 * keys, the delimiter and the values to use. Both constructors replace missing values with empty
 * lists and a "," delimiter, so none of the getters return null; the no-argument form also turns
 * support off.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import java.util.Collections;
import java.util.List;

public final class CLColumnPushdown {
    
    private final boolean m_support;
    private final List<String> m_svcReqParamKey;
    private final String m_svcReqParamDelimiter;
    private final List<String> m_svcReqParamValue;

    public CLColumnPushdown(boolean support, List<String> svcReqParamKey, String svcReqParamDelimiter, List<String> svcReqParamValue) {
        m_support = support;
        // A null list becomes an immutable empty list, so callers can iterate without a null
        // check.
        if (svcReqParamKey != null) {
            m_svcReqParamKey = svcReqParamKey;
        } else {
            m_svcReqParamKey = Collections.emptyList();
        }
        if (svcReqParamDelimiter != null) {
            m_svcReqParamDelimiter = svcReqParamDelimiter;
        } else {
            // The comma default matches the one used by the no-argument constructor.
            m_svcReqParamDelimiter = ",";
        }
        if (svcReqParamValue != null) {
            m_svcReqParamValue = svcReqParamValue;
        } else {
            m_svcReqParamValue = Collections.emptyList();
        }
    }
    
    // Default constructor, which disables pushdown.
    public CLColumnPushdown() {
        m_support = false;
        m_svcReqParamKey = Collections.emptyList();
        m_svcReqParamDelimiter = ",";
        m_svcReqParamValue = Collections.emptyList();
    }

    // Accessor methods.
    public Boolean getSupport() {
        return m_support;
    }

    public List<String> getKey() {
        return m_svcReqParamKey;
    }

    public String getDelimiter() {
        return m_svcReqParamDelimiter;
    }

    public List<String> getValue() {
        return m_svcReqParamValue;
    }
}
