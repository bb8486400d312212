/*
 * Builds CLURIBuilder instances for an endpoint from CLEndpoint metadata, a prerequisite call, a
 * path, or the endpoint alone. The non-final overloads check or default their arguments and then
 * delegate to the final ones, which call the matching constructor directly.
 */
package com.ralrerix.marketo.cloud.core.data;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.shaded.google.common.base.Strings;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 *
 * CLURIBuilderFactory
 *
 * URI builder factory
 *
 */
public class CLURIBuilderFactory {

    protected ICLConnectionContext m_context;

    public CLURIBuilderFactory( final ICLConnectionContext context ) {
        m_context = context;
    }

    public CLURIBuilder create( boolean useHttps, String endpoint, CLEndpoint clEndpoint, String referenceKey ) throws ErrorException {
        // Guava's Verify throws VerifyException unless referenceKey is null or empty, so only
        // callers without a reference key reach the plain overload.
        Verify.verify( Strings.isNullOrEmpty( referenceKey ) );
        return create( useHttps, endpoint, clEndpoint );
    }

    public CLURIBuilder create( boolean useHttps, String endpoint, String path, String referenceKey ) throws ErrorException {
        Verify.verify( Strings.isNullOrEmpty( referenceKey ) );
        return create( useHttps, endpoint, path );
    }

    public CLURIBuilder create( String endpoint, String path ) throws ErrorException {
        // Takes the HTTPS flag from the connection context rather than from the caller, and builds
        // from the endpoint alone.
        return create( m_context.getUseHttps(), endpoint );
    }

    /**
     * Subclasses cannot override the final overloads, only the checking and defaulting ones above.
     */
    public final CLURIBuilder create( boolean useHttps, String endpoint, CLEndpoint clEndpoint ) throws ErrorException {
        return new CLURIBuilder( useHttps, endpoint, clEndpoint );
    }

    public final CLURIBuilder create( boolean useHttps, String endpoint, CLEndpoint.CLPreReqCall preReqCall ) throws ErrorException {
        return new CLURIBuilder( useHttps, endpoint, preReqCall );
    }

    public final CLURIBuilder create( boolean useHttps, String endpoint, String path ) throws ErrorException {
        return new CLURIBuilder( useHttps, endpoint, path );
    }

    public final CLURIBuilder create( boolean useHttps, String endpoint ) throws ErrorException {
        return new CLURIBuilder( useHttps, endpoint );
    }
}
