/*
 * Describes how a variable is fetched: an endpoint, a pre-call base URL, a response body transform
 * rule, a variable map, the accept header, and a variable root with its query. The full
 * constructor stores every value as given, with no null replacement, and wraps the accept value in
 * a header pair. getAcceptType derives the AcceptType from that pair's value. The no-argument
 * constructor leaves the string defaults, an empty immutable map and no header pair.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.config.mdef.AcceptType;
import com.ralrerix.marketo.support.Pair;

import java.util.Collections;
import java.util.Map;

public final class CLVariableAccess {
    private String m_endpoint = "";
    private String m_svcRespAttrDefaultValue = "";
    private String m_precallsBaseURL = "";
    private String m_responseBodyTransformRule = "";
    private Map<String, String> m_variables = Collections.<String, String>emptyMap();
    private Pair<String, String> m_acceptHeader;
    private String m_variableRoot = "";
    private String m_variableRootQuery = "";

    public CLVariableAccess(final String endpoint,
            final String svcRespAttrDefaultValue, final String precallsBaseURL,
            final String responseBodyTransformRule, final Map<String, String> variables,
            final String acceptHeader, final String variableRoot,
            final String variableRootQuery) {
        super();
        this.m_endpoint = endpoint;
        this.m_svcRespAttrDefaultValue = svcRespAttrDefaultValue;
        this.m_precallsBaseURL = precallsBaseURL;
        this.m_responseBodyTransformRule = responseBodyTransformRule;
        this.m_variables = variables;
        // The header name is fixed to "Accept" and only the value comes from the caller, e.g.
        // "application/json" becomes the pair ("Accept", "application/json").
        this.m_acceptHeader = new Pair<String, String>("Accept",
                acceptHeader);
        this.m_variableRoot = variableRoot;
        this.m_variableRootQuery = variableRootQuery;
    }

    /**
     * m_acceptHeader stays null here, so getAcceptHeader returns null and getAcceptType throws
     * NullPointerException on such an instance.
     */
    public CLVariableAccess() {
        super();
    }

    /**
     * Needs the header pair built by the eight-argument constructor; the conversion of the raw
     * value is left to AcceptType.fromString.
     */
    public AcceptType getAcceptType() {
        return AcceptType.fromString(this.m_acceptHeader.value());
    }

    public String getEndpoint() {
        return this.m_endpoint;
    }

    public String getSvcRespAttrDefaultValue() {
        return this.m_svcRespAttrDefaultValue;
    }

    public String getPrecallsBaseURL() {
        return this.m_precallsBaseURL;
    }

    public String getResponseBodyTransformRule() {
        return this.m_responseBodyTransformRule;
    }

    public Map<String, String> getVariables() {
        return this.m_variables;
    }

    public Pair<String, String> getAcceptHeader() {
        return this.m_acceptHeader;
    }

    public String getVariableRoot() {
        return this.m_variableRoot;
    }

    public String getVariableRootQuery() {
        return this.m_variableRootQuery;
    }
}
