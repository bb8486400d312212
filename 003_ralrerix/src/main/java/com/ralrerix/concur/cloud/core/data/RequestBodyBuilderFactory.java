/*
 * Holds a request body and a transform rule; the no-argument getFinalBody passes both to the
 * overload, which returns the body unchanged unless a subclass overrides it.
 */
package com.ralrerix.concur.cloud.core.data;

public class RequestBodyBuilderFactory {
    private final byte[] m_body;
    private final String m_transformRule;

    public RequestBodyBuilderFactory(byte[] in_body, String in_transformRule) {
        m_body = in_body;
        m_transformRule = in_transformRule;
    }

    protected byte[] getFinalBody() {
        return getFinalBody(m_body, m_transformRule);
    }

    protected byte[] getFinalBody(byte[] in_finalBody, String in_transformRule) {
        return in_finalBody;
    }

    protected byte[] getBody() {
        return m_body;
    }

    protected String getBodyAsString() {
        // Decodes with the platform default charset.
        return new String(m_body);
    }

    protected String getTransformRule() {
        return m_transformRule;
    }
}
