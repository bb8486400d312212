/*
 * A custom connection field whose value is read, by key, from the input credentials of an
 * authentication context and later applied to a data request. setauthContext must run before
 * addAtribute for a value to exist. Only a HEADER field with a non-empty value changes the
 * request; every other type returns it unchanged.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.authentication.ICLAuthenticationContext;
import com.ralrerix.marketo.cloud.core.data.CLDataRequest;
import com.ralrerix.marketo.support.Pair;

public class CLCustomConnectionField {

    /**
     * Decides, in addAtribute, whether and how the value is applied.
     */
    private FieldType m_in;
    private String m_name;
    private String m_key;
    /**
     * Null until setauthContext finds the key in the credentials.
     */
    private String m_value;

    public CLCustomConnectionField(FieldType field, String key, String name) {
        m_in = field;
        m_name = name;
        m_key = key;
    }

    public FieldType getType() {
        return m_in;
    }

    public String getName() {
        return m_name;
    }

    public String getKey() {
        return m_key;
    }

    public void setauthContext(ICLAuthenticationContext authContext) {
        // If the key is absent, m_value keeps its earlier value, which is null on first use.
        if (authContext.getInputCredentials().containsKey(m_key)) {
            m_value = authContext.getInputCredentials().getProperty(m_key).getString();
        }
    }

    public CLDataRequest addAtribute(CLDataRequest noPage) {
        switch (m_in) {
            case NONE:
                return noPage;
            case QUERY:
                return noPage;
            case HEADER:
                if (m_value != null && !m_value.isEmpty()) {
                    // The request returned by addHeader is what comes back, so callers must use
                    // the return value.
                    return noPage.addHeader(new Pair<>(m_key, m_value));
                }
                return noPage;
            case PATH:
                return noPage;
            case BODY:
                return noPage;
            default:
                return noPage;
        }
    }

    public enum FieldType {
        NONE,
        QUERY,
        HEADER,
        PATH,
        BODY;
    }
}
