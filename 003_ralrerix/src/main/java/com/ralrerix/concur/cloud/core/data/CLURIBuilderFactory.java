package com.ralrerix.concur.cloud.core.data;

import com.google.common.base.Strings;
import com.google.common.base.Verify;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * Base factory that creates CLURIBuilder objects entirely based on the supplied endpoint strings.
 */
public class CLURIBuilderFactory {
    /** The context of this factory */
    protected ICLConnectionContext m_context;

    /**
     * Create a new CLURIBuilderFactory
     * 
     * @param in_context
     *            The http connection context
     */
    public CLURIBuilderFactory(ICLConnectionContext in_context) {
        // The context supplies the default scheme for full-URL builders.
        m_context = in_context;
    }

    /**
     * Create a new CLURIBuilder for the given endpoint. The rule must be null or empty.
     * 
     * @return A new instance of the CLURIBuilder
     * @throws ErrorException
     *             If the URI cannot be built
     */
    public CLURIBuilder create(
            boolean in_useHttps,
            String in_baseUrl,
            CLEndpoint in_endpoint,
            String in_rule)
            throws ErrorException {
        // This base factory does not handle rules; a non-empty rule fails Verify with
        // VerifyException instead of being ignored.
        Verify.verify(Strings.isNullOrEmpty(in_rule));
        return create(in_useHttps, in_baseUrl, in_endpoint);
    }

    /**
     * Create a new CLURIBuilder for the given endpoint string. The rule must be null or empty.
     * 
     * @return A new instance of the CLURIBuilder
     * @throws ErrorException
     *             If the URI cannot be built
     */
    public CLURIBuilder create(
            boolean in_useHttps,
            String in_baseUrl,
            String in_endpoint,
            String in_rule)
            throws ErrorException {
        Verify.verify(Strings.isNullOrEmpty(in_rule));
        return create(in_useHttps, in_baseUrl, in_endpoint);
    }

    /**
     * The rule is ignored here and the scheme comes from the context, unlike the other rule
     * overloads, which reject a non-empty rule.
     */
    public CLURIBuilder create(
            String in_fullUrl,
            String in_rule) throws ErrorException {
        return create(m_context.getUseHttps(), in_fullUrl);
    }

    /**
     * Create a new CLURIBuilder for the given endpoint.
     * 
     * @return A new instance of the CLURIBuilder
     * @throws ErrorException
     *             If the URI cannot be built
     */
    public final CLURIBuilder create(
            boolean in_useHttps,
            String in_baseUrl,
            CLEndpoint in_endpoint)
            throws ErrorException {
        return new CLURIBuilder(in_useHttps, in_baseUrl, in_endpoint);
    }

    /**
     * Create a new CLURIBuilder for PreReqCall.
     * 
     * @return A new instance of the CLURIBuilder
     * @throws ErrorException
     *             If the URI cannot be built
     */
    public final CLURIBuilder create(
            boolean in_useHttps,
            String in_baseUrl,
            CLEndpoint.CLPreReqCall in_preReqCall)
            throws ErrorException {
        return new CLURIBuilder(in_useHttps, in_baseUrl, in_preReqCall);
    }

    /**
     * Create a new CLURIBuilder for the given endpoint string.
     * 
     * @return A new instance of the CLURIBuilder
     * @throws ErrorException
     *             If the URI cannot be built
     */
    public final CLURIBuilder create(
            boolean in_useHttps,
            String in_baseUrl,
            String in_endpoint)
            throws ErrorException {
        return new CLURIBuilder(in_useHttps, in_baseUrl, in_endpoint);
    }

    /**
     * Create a new CLURIBuilder for the given full URL.
     * 
     * @return A new instance of the CLURIBuilder
     * @throws ErrorException
     *             If the URI cannot be built
     */
    public final CLURIBuilder create(boolean in_useHttps, String in_fullUrl)
            throws ErrorException {
        return new CLURIBuilder(in_useHttps, in_fullUrl);
    }
}
