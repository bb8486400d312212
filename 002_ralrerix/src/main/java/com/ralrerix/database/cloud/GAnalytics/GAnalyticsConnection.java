/*
 * Holds the OAuth credential and optional HTTP proxy settings for Google Analytics, and passes
 * them to the query objects it creates. The expected order is: call SetProxy if a proxy is needed,
 * then call GAnalyticsAuthenticate to build the credential, then call CreateGAnalyticsStatement or
 * CreateGAnalyticsCatalog. Those two methods receive the credential and proxy info as they are at
 * that moment. The nested ping class lists the Analytics accounts to check that a credential
 * works. Credential values written to the trace log pass through maskStr.
 */
package com.ralrerix.database.cloud.GAnalytics;

import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.Accounts;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GAnalyticsConnection {
	//-----------------------------------------------------------------
	private static Log sCurrentClassLog = LogFactory.getLog(GAnalyticsConnection.class);
	//-----------------------------------------------------------------
	private GoogleCredential mGoogleCredential;
	private GAnalyticsConnectionPing mGAnalyticsConnectionPing;
	/**
	 * Null until SetProxy is called; GAnalyticsAuthenticate reads it to build the HTTP transport,
	 * and each Create method passes it on.
	 */
	private ProxyInfo mProxyInfo = null;
    //-----------------------------------------------------------------
	public class ProxyInfo {
		public String mProxyHost;
		public int mProxyPort;
		public String mProxyUser;
		public String mProxyPwd;

		ProxyInfo(String proxyHost, int proxyPort, String proxyUser, String proxyPwd) {
			mProxyHost = proxyHost;
			mProxyPort = proxyPort;
			mProxyUser = proxyUser;
			mProxyPwd = proxyPwd;
		}
	}
	//-----------------------------------------------------------------
	protected class GAnalyticsConnectionPing extends GAnalyticsAccess {
		public GAnalyticsConnectionPing(GoogleCredential cre, String appName) {
			this(cre, appName, null);
		}
		public GAnalyticsConnectionPing(GoogleCredential cre, String appName, ProxyInfo pi) {
			super(cre, appName, pi);
		}
		//---------------------------------------------------------
		@Override
		protected void InitAccess(Map<String, String> parameters) {
			// GAnalyticsConnectionPing doesn't need any initialization
		}
		/**
		 * Serves as a credential check: it lists the accounts and returns an empty result set on
		 * success, or null when no accounts object comes back. An IOException is logged and
		 * rethrown unchecked with an authentication message.
		 */
		@Override
		public GAnalyticsResultSet Fetch(int maxRows) throws IOException {
			sCurrentClassLog.trace("fetch " + Integer.toString(maxRows) + " items");
			try {
				mAnalytics.management().accounts().list().setMaxResults(maxRows);
				mAnalytics.management().accounts().list().setStartIndex(1);
				Accounts accounts = (Accounts) ExecuteQuery(mAnalytics.management().accounts().list()); 
				if (accounts == null) {
					return null;
				} else {
					return (new GAnalyticsResultSet());
				}
			} catch (IOException e) {
				sCurrentClassLog.error(e);
				throw new RuntimeException("Failed to do Google Analytics authentication. " + e);
			}
		}
		//---------------------------------------------------------
		private Object ExecuteQuery(Analytics.Management.Accounts.List accountsList) throws IOException {
			// Makes up to sRetryTimes attempts. A GoogleJsonResponseException goes to
			// HandleGoogleJsonResponseException and the request is sent again, while any other
			// IOException leaves at once. Falling out of the loop means every attempt failed, or
			// that sRetryTimes was below 1 so no attempt was made.
			for (int ii=1; ii<=GAnalyticsConfig.sRetryTimes; ii++) {
	        	try {
					return (accountsList.execute());
				} catch (GoogleJsonResponseException e) {
					HandleGoogleJsonResponseException(e);
				}
	        }
			
			String errLog = "query is failed after trying " + Integer.toString(GAnalyticsConfig.sRetryTimes) + " times.";
			sCurrentClassLog.error(errLog);
			throw new RuntimeException("Failed to fetch data from Google Analytics!");
		}
	}
	//-----------------------------------------------------------------
	public void SetProxy(String proxyHost, int proxyPort, String proxyUser, String proxyPwd) {
		// Replaces any earlier setting, but a credential already built and access objects already
		// created keep the proxy they were given.
		mProxyInfo = new ProxyInfo(proxyHost, proxyPort, proxyUser, proxyPwd);
		sCurrentClassLog.trace("proxy setting "+proxyHost+":"+proxyPort);
	}
    //-----------------------------------------------------------------
    public GAnalyticsAccess CreateGAnalyticsStatement(String appName) {
        sCurrentClassLog.trace("create google analytics statement with query <"+appName+">");
		// The credential is null until GAnalyticsAuthenticate succeeds, so both Create methods
		// must be called after it.
		return new GAnalyticsStatement(mGoogleCredential, appName, mProxyInfo);
	}
	//-----------------------------------------------------------------
    public GAnalyticsAccess CreateGAnalyticsCatalog(String appName) {
        sCurrentClassLog.trace("create google analytics catalog with query <"+appName+">");
		return new GAnalyticsCatalog(mGoogleCredential, appName, mProxyInfo);
	}
	//-----------------------------------------------------------------
	public void GAnalyticsAuthenticate(String clientID, String clientSecret, 
            String refreshToken, String accessToken) throws IOException {
        sCurrentClassLog.trace("do authentication with account id : "+maskStr(clientID)+
          ", secret: "+maskStr(clientSecret)+
          ", refresh token: "+maskStr(refreshToken)+
          ", access token: "+maskStr(accessToken));

		// build the credential using clientID and clientSecret
		// at the end of this function we need a valid googleCredential
		Proxy proxy = null;
		if (mProxyInfo != null) {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(mProxyInfo.mProxyHost, mProxyInfo.mProxyPort));
		}
		final NetHttpTransport transport_ = new NetHttpTransport.Builder().setProxy(proxy).build();
		
		
		// The token endpoint can be overridden with the google.tokenUrl system property; otherwise
		// Google's standard OAuth token server is used.
		mGoogleCredential = new GoogleCredential.Builder().setTransport(transport_).setJsonFactory(new JacksonFactory()).setClientSecrets(clientID, clientSecret)
				.setTokenServerEncodedUrl(System.getProperty("google.tokenUrl", GoogleOAuthConstants.TOKEN_SERVER_URL)).build();
		// At least one token is required, since without either one no access token can be
		// obtained.
		if ((refreshToken == null || refreshToken.isEmpty()) && (accessToken == null || accessToken.isEmpty())) {
			throw new RuntimeException("both refresh token and access token are empty?"+
	                    " something goes wrong in child process or intelligence server.");
			
		} else {
			// The refresh token is stored even when null or empty, so it is set on both of the
			// paths below.
			mGoogleCredential.setRefreshToken(refreshToken);

			// A supplied access token is used as given, with no request to the token server.
			if (accessToken != null && !accessToken.isEmpty()) {
				mGoogleCredential.setAccessToken(accessToken);
			} else {
				// no access token given, get a new one with the refresh token
				try {
					// refreshToken() returning false means no new access token was obtained; the
					// error message carries only the masked refresh token.
					if (!mGoogleCredential.refreshToken()) {
						throw new RuntimeException("failed refreshing token based on current refresh token (" + maskStr(refreshToken) + ").");
					}
				} catch (TokenResponseException e) {
					sCurrentClassLog.error(e);
					throw new RuntimeException("Failed to refresh token. " + e);
				}
			}
		}
	}
	//-----------------------------------------------------------------
	private String maskStr(String content) {
        // Null and empty values are returned unchanged.
        if (content == null || content.isEmpty())
            return content;

        // mask the middle third of the string
        int startIndx = content.length()/3;
        // Example: a 9-character value gives start 3 and end 6, so indices 3 to 6 become '*'. A
        // 2-character value gives 0 and 0, masking only the first character. The end is 2*(n/3),
        // which stays below n for any n of at least 1, so the loop never runs past the array.
        int endIndex = startIndx*2;

        char maskedWord[] = content.toCharArray();
        for (int ii=startIndx; ii<=endIndex; ii++)
            maskedWord[ii] = '*';

        return new String(maskedWord);
    }
	//-----------------------------------------------------------------
}
