/*
 * Base for the Google Analytics readers. The constructor builds an Analytics client over an
 * optional HTTP proxy, with the credential wrapped to add long timeouts. It then splits the
 * parameter string into a map and hands it to the subclass's InitAccess. Subclasses answer Fetch
 * and route API errors through HandleGoogleJsonResponseException, which either returns to signal a
 * retry or throws.
 */
package com.ralrerix.database.cloud.GAnalytics;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.analytics.Analytics;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class GAnalyticsAccess {
    private static Log sCurrentClassLog = LogFactory.getLog(GAnalyticsAccess.class);

    protected GoogleCredential mGoogleCredential;
    protected Analytics mAnalytics = null;
    protected GAnalyticsParameters mGAnalyticsParameters;

    public GAnalyticsAccess(GoogleCredential credential, String parameters, GAnalyticsConnection.ProxyInfo proxyInfo) {
        mGoogleCredential = credential;
        // Without proxy info, a null proxy is passed to the transport builder.
        Proxy proxyServer = proxyInfo == null ? null : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyInfo.mProxyHost, proxyInfo.mProxyPort));
        NetHttpTransport transport = new NetHttpTransport.Builder().setProxy(proxyServer).build();
        // The system property google.rootUrl points the client at another server.
        mAnalytics = new Analytics.Builder(transport, new JacksonFactory(), setHttpTimeout(mGoogleCredential))
                .setRootUrl(System.getProperty("google.rootUrl", Analytics.DEFAULT_ROOT_URL))
                .setApplicationName(GAnalyticsConfig.sAppName).build();

        mGAnalyticsParameters = new GAnalyticsParameters(parameters, GAnalyticsConfig.sParameterSplitRegex);

        // InitAccess runs inside this constructor, before the subclass's own field initializers.
        // Any state it sets must live in subclass fields that have no initializer, or it is
        // overwritten afterwards.
        InitAccess(mGAnalyticsParameters.GetCloudServiceParametersMap());
    }

    /**
     * The credential's own initialize runs first, so its setup of the request stays in place; both
     * timeouts are then set to 180000 ms.
     */
    private HttpRequestInitializer setHttpTimeout(final HttpRequestInitializer requestInitializer) {
        return new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest httpRequest) throws IOException {
                requestInitializer.initialize(httpRequest);
                httpRequest.setConnectTimeout(3 * 60000);  // 3 minutes connect timeout
                httpRequest.setReadTimeout(3 * 60000);  // 3 minutes read timeout
            }
        };
    }

    protected abstract void InitAccess(Map<String, String> parametersMap);
    public abstract GAnalyticsResultSet Fetch(int maxRecords) throws IOException;

    /**
     * Returning normally tells the caller's retry loop to try again: on 401 only if the token
     * refresh succeeds, and always on 408. Every other status becomes an IOException that carries
     * the API error message when present and keeps the original stack trace.
     */
    protected void HandleGoogleJsonResponseException(GoogleJsonResponseException e) throws IOException {
        sCurrentClassLog.debug(e);
        switch (e.getStatusCode()) {
            case 401: // unauthorized
                if (mGoogleCredential.refreshToken()) {
                    mAnalytics.batch(mGoogleCredential);
                    return; // let's query again
                }
                break;
            case 408: // request timeout, let's query again
                return;
            default:
                break;
        }
        IOException ioException = new IOException(e.getDetails() != null ? e.getDetails().getMessage() : e.getMessage()) ;
        ioException.setStackTrace(e.getStackTrace());
        throw  ioException;
    }
}
