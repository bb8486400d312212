/*
 * Authenticates to a cloud data source with OAuth 2.0, obtains, renews and validates access
 * tokens, and adds the resulting authorization header to outgoing requests. The constructor picks
 * the token and renew sequences from the auth metadata. authenticate validates or fetches a token
 * up front, and authorize refreshes it under a lock when its tracked expiry says so.
 * doAuthentication chooses between renewing and getting a token. Token retrieval either sends an
 * HTTP request built from metadata or runs a browser login whose redirect is caught by a local
 * server thread. Every step reads and writes the same input-credential map and expiry holder.
 */
package com.ralrerix.concur.cloud.core.authentication;

import com.google.common.base.Strings;
import com.ralrerix.concur.cloud.core.CLConnectionContext;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.config.mdef.AcceptType;
import com.ralrerix.concur.cloud.core.config.mdef.HttpType;
import com.ralrerix.concur.cloud.core.data.CLDataRequest;
import com.ralrerix.concur.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.concur.cloud.core.data.CLDataResponse;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication.AuthParameterType;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication.AuthProfileSequenceType;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication.AuthenticationType;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile.CLAuthSequence;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter;
import com.ralrerix.concur.cloud.core.exceptions.CLAuthorizationErrorType;
import com.ralrerix.concur.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.core.utilities.Variant;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.awt.Desktop;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public class CLOAuth2 extends CLAuthenticator {
    /**
     * Sequences from the GET_TOKEN profile, or null when the selected profiles contain none;
     * getToken and hasRequiredParams treat null as unavailable.
     */
    private final List<CLAuthSequence> m_getTokenSequences;
    private final CLConnectionContext m_connContext;
    /**
     * Sequences from the RENEW_TOKEN profile, or null when absent; renewToken only ever runs the
     * first one.
     */
    private final List<CLAuthSequence> m_renewTokenSequences;
    private final CLURIBuilderFactory m_uriBuilderFactory;
    /**
     * Either empty or ending in exactly one trailing space, so it can be put directly in front of
     * the token text.
     */
    private final String m_authorizationPrefix;

    /**
     * Token expiry in milliseconds as produced by the expiry converter or the response
     * unmarshaller; executeSequence clears it to null before reading a response, and
     * notifyTokenExpired forces it to zero.
     */
    private final AtomicReference<Long> m_expiryTime = new AtomicReference<>();
    /**
     * Static, so it is shared by all instances; executeFirstSequence overwrites it with the
     * redirect URI's port before opening the listener.
     */
    private static int port = 6367;
	/**
	 * Label passed into error messages and placeholder substitution to name the authentication
	 * scheme.
	 */
	private static String in_oauthtype = "OAuth 2.0";

    public CLOAuth2(ICLAuthenticationContext in_authContext, CLConnectionContext in_connContext)
            throws ErrorException {
        super(in_connContext, in_authContext);
        m_uriBuilderFactory = in_connContext.getURIBuilderFactory();
        m_connContext = in_connContext;
        List<CLAuthProfile> authProfiles;
        // Auth_Type "OAuth 2.0 Bearer" selects the bearer profile set; any other value falls back
        // to the plain OAuth 2.0 profiles.
        if (in_connContext.getSettings().getProperty("Auth_Type").getString().equals("OAuth 2.0 Bearer")){
            authProfiles = m_authContext.getAuthMetadata().getAuthProfiles().get(AuthenticationType.OAUTH_2_BEARER);
        }
        else{
            authProfiles = m_authContext.getAuthMetadata().getAuthProfiles().get(AuthenticationType.OAUTH_2);
        }
        List<CLAuthSequence> getTokenSequences = null;
        List<CLAuthSequence> renewTokenSequences = null;
        // Profiles of other types are ignored, and if several profiles share a type the last one
        // wins.
        for (CLAuthProfile profile : authProfiles) {
            if (profile.getType() == AuthProfileSequenceType.GET_TOKEN) {
                getTokenSequences = profile.getSequences();
                assert !getTokenSequences.isEmpty();
            } else if (profile.getType() == AuthProfileSequenceType.RENEW_TOKEN) {
                renewTokenSequences = profile.getSequences();
                assert !renewTokenSequences.isEmpty();
            }
        }
        m_getTokenSequences = getTokenSequences;
        m_renewTokenSequences = renewTokenSequences;
        String prefix = "";
        if (in_connContext.getSettings().getProperty("Auth_Type").getString().equals("OAuth 2.0 Bearer")){
            prefix = "Bearer";
        }
        else{
            prefix = m_authContext.getAuthMetadata().getTokenType();
        }
        // Normalises the prefix: null or "" gives "", "Bearer" gives "Bearer ", and "Bearer " is
        // kept as it is.
        if (Strings.isNullOrEmpty(prefix)) {
            m_authorizationPrefix = "";
        } else if (!prefix.endsWith(" ")) {
            m_authorizationPrefix = prefix + " ";
        } else {
            m_authorizationPrefix = prefix;
        }
    }

    @Override
    public void authenticate(CLURIBuilder in_uriBuilder) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, in_uriBuilder);
        // Without a supplied access token a new one must be fetched and then proven by a test
        // request; with one, the supplied token is tried first.
        if (!m_authContext.getInputCredentials().containsKey("Auth_AccessToken")) {
            try {
                doAuthentication();
            } catch (ErrorException | IOException | URISyntaxException | InterruptedException e) {
                LogUtilities.logDebug("Failed to get a new token", m_logger);
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.GET_TOKEN_ERR,
                        e.getMessage(), e);
            }

            // A fetched token that still fails the test request is reported as INVALID_NEW_TOKEN,
            // together with the status name.
            CLErrorStatus status = testConnection(in_uriBuilder).key();
            if (CLErrorStatus.SUCCESS != status) {
                LogUtilities.logDebug("Tested the new token and failed to connect", m_logger);
                throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.INVALID_NEW_TOKEN, status.name());
            }
        } else {
            // A caller-supplied expiry string is converted to milliseconds with the metadata's
            // expiry format so that authorize can later decide when to refresh.
            if (m_authContext.getInputCredentials().containsKey("Auth_Expires")) {
                String expiry =
                        m_authContext.getInputCredentials().getProperty("Auth_Expires")
                                .getString();
                m_expiryTime.set(JsonAuthParamUnmarshaller.ExpiryTimeConverter.create(
                        m_authContext.getAuthMetadata().getExpiryTimeInfo()).toMilliseconds(expiry));
            }

            Pair<CLErrorStatus, CLAuthorizationErrorType> testResult =
                    testConnection(in_uriBuilder);
            if (CLErrorStatus.SUCCESS != testResult.key()) {
                LogUtilities.logDebug("Tested the provided token and failed to connect", m_logger);
                try {
                    doAuthentication();
                } catch (ErrorException | IOException | URISyntaxException | InterruptedException e) {
                    LogUtilities.logDebug("Failed to get/renew a token", m_logger);
                    // The failure type from the first test picks the message: a token reported as
                    // expired yields RENEW_TOKEN_ERR, and any other failure yields
                    // AUTH_INVALID_TOKEN.
                    switch (testResult.value()) {
                        case TOKEN_EXPIRED:
                            throw CLDriver.s_DriverMessages.createGeneralException(
                                    CLMessageKey.RENEW_TOKEN_ERR, e.getMessage(), e);
                        default:
                            throw CLDriver.s_DriverMessages.createGeneralException(
                                    CLMessageKey.AUTH_INVALID_TOKEN, e.getMessage(), e);
                    }
                }

                CLErrorStatus status = testConnection(in_uriBuilder).key();
                if (CLErrorStatus.SUCCESS != status) {
                    LogUtilities.logDebug("Tested the new token and failed to connect", m_logger);
                    // Given a new token is tested to be invalid
                    throw CLDriver.s_DriverMessages.createGeneralException(
                            CLMessageKey.INVALID_NEW_TOKEN, status.name());
                }
            }
        }
    }

    @Override
    public CLDataRequest authorize(CLDataRequest in_request) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, in_request);
        // Only the expiry check and refresh are locked, so concurrent requests trigger at most one
        // refresh at a time; header building happens after the lock is released and reads whatever
        // token the credentials then hold.
        synchronized (this) {
            if (isTokenExpired(m_expiryTime)) {
                try {
                    LogUtilities.logDebug("Token expired and attempt to get/renew the token",
                            m_logger);
                    doAuthentication();
                } catch (ErrorException | IOException | URISyntaxException | InterruptedException e) {
                    LogUtilities.logDebug("Failed to get/renew the token", m_logger);
                    throw CLDriver.s_DriverMessages.createGeneralException(
                            CLMessageKey.RENEW_TOKEN_ERR, e.getMessage(), e);
                }
            }
        }
        in_request = m_connContext.setAuthenticationCustomConnectionField(in_request) ;
        return in_request.addHeader(getAuthorizedHeader());
    }

    /**
     * Compares the full header value, prefix included, because that is the form sent on requests;
     * a stale value from an earlier token leaves the current expiry untouched.
     */
    @Override
    public synchronized void notifyTokenExpired(String in_expiredToken) {
        String currentToken =
                m_authorizationPrefix
                        + m_authContext.getInputCredentials()
                                .getProperty("Auth_AccessToken").getString();
        // Setting the expiry to zero makes the next authorize call see an expired time and refresh
        // the token.
        if (in_expiredToken.equals(currentToken)) {
            m_expiryTime.set(0L);
        }
    }

    /**
     * Builds the token header from the metadata's header name and the prefixed token, for example
     * name Authorization and value "Bearer abc"; if no Auth_AccessToken exists it throws
     * MISSING_CONN_SETTINGS.
     */
    private Pair<String, String> getAuthorizedHeader() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        Variant token = m_authContext.getInputCredentials().getProperty("Auth_AccessToken");
        if (token != null) {
            return new Pair<>(m_authContext.getAuthMetadata().getTokenHeaderName(),
                    m_authorizationPrefix + token.getString());
        }
        throw CLDriver.s_DriverMessages.createGeneralException(
                CLMessageKey.MISSING_CONN_SETTINGS, "Auth_AccessToken",
                in_oauthtype);
    }

    /**
     * Accept header whose MIME type comes from the auth metadata; testConnection sends it.
     */
    private Pair<String, String> getAcceptHeader() {
        LogUtilities.logFunctionEntrance(m_logger);
        AcceptType token = m_authContext.getAuthMetadata().getAccept();
        return new Pair<>("Accept", token.getMIMEType());
    }

    private void renewToken() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);
        if (null == m_renewTokenSequences) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NO_RENEW_TOKEN_SEQUENCE);
        }
        executeSequence(m_renewTokenSequences.get(0));
    }

    /**
     * Runs each GET_TOKEN sequence in list order, and no more than two are allowed. Sequences
     * flagged as requiring authorization use the browser flow, which stores Auth_Code in the
     * credentials; a following plain sequence then sees the code in that shared map.
     */
    private void getToken() throws ErrorException, IOException, URISyntaxException, InterruptedException {
        LogUtilities.logFunctionEntrance(m_logger);
        if (null == m_getTokenSequences) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_FIELD_IN_METADATA_FILE, in_oauthtype);
        }
        // More than two sequences are rejected with NOT_SUPPORTED_ERR before any of them runs.
        if (m_getTokenSequences.size() > 2) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, "GetToken sequence is not supported");
        }
        for (int i = 0; i < m_getTokenSequences.size(); ++i) {
            if (m_getTokenSequences.get(i).isAuthorizationRequired() == true)
                executeFirstSequence(m_getTokenSequences.get(i));
            else
                executeSequence(m_getTokenSequences.get(i));
        }
    }

    /**
     * Browser-based authorization: opens a local listener on the redirect URI's host and port,
     * launches the system browser at the authorization URL, waits for the listener thread, and
     * stores the captured code as Auth_Code.
     */
    private void executeFirstSequence(CLAuthSequence in_seq) throws ErrorException, IOException, URISyntaxException, InterruptedException {
        LogUtilities.logFunctionEntrance(m_logger, in_seq);
        String url = replaceParametersWithValuesInConnString(in_seq.getURL(), in_oauthtype);
        URI oAuth2URL = new URI(url);
        URL redirect_uri = null;
        StringBuilder code = new StringBuilder();

        // getQuery returns the decoded query, which is split into key=value pairs; the first
        // redirect_uri found supplies the listener's host and port.
        String[] urlQueries = oAuth2URL.getQuery().split("&|\\?");
        for (String query : urlQueries) {
            String[] keyValuePair = query.split("=");
            if (keyValuePair[0].equals("redirect_uri")) {
                redirect_uri = new URL(keyValuePair[1]);
                port = redirect_uri.getPort();
                break;
            }
        }

        Thread thread ;
        // An https redirect URI needs a TLS listener, whose key store path and password come from
        // the TrustCertsPath and TrustCertsPwd credentials; other schemes get a plain ServerSocket
        // with a backlog of one.
        if (!redirect_uri.getProtocol().equals("https")) {
            ServerSocket serverConnect = null ;
            serverConnect = new ServerSocket(port, 1, InetAddress.getByName(redirect_uri.getHost()));
            thread = new Thread(new OAuthHttpServer(serverConnect, oAuth2URL, code));
        } else {
            // Required parameters are checked before the TLS listener is built, so a missing
            // setting fails with MISSING_CONN_SETTINGS instead of a key store error.
            List<CLParameter> requiredParams = in_seq.getParameters().get(AuthParameterType.PARAM_REQUIRED);
            if (null != requiredParams) {
                for (CLParameter param : requiredParams) {
                    if (param.isRequired() && !m_authContext.getInputCredentials().containsKey(param.getKey())) {
                        throw CLDriver.s_DriverMessages.createGeneralException(
                        CLMessageKey.MISSING_CONN_SETTINGS, param.getKey(),
                        in_oauthtype);
                    }
                }
            }
            SSLServerSocketFactory sslserversocketfactory = createServerSocketFactory(
                    m_authContext.getInputCredentials().getProperty("TrustCertsPath").getString(),
                    m_authContext.getInputCredentials().getProperty("TrustCertsPwd").getString());
            SSLServerSocket sslserversocket = (SSLServerSocket)sslserversocketfactory.createServerSocket(port, 1, InetAddress.getByName(redirect_uri.getHost()));
            thread = new Thread(new OAuthHttpServer(sslserversocket, oAuth2URL, code));
        }
        
        // The listener thread is started before the browser opens so that it is already accepting
        // when the redirect arrives.
        thread.start();
        // On macOS the URL is opened through osascript; if launching it fails, the listener thread
        // is interrupted and the empty code then leads to AUTH_NULL_CODE.
        if (System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH).indexOf("mac") >= 0 ||
                System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH).indexOf("darwin") >= 0) {
            Runtime runtime = Runtime.getRuntime();
            String[] args = {"osascript", "-e", "open location \"" + oAuth2URL + "\""};
            try {
                runtime.exec(args);
            } catch (IOException e) {
                thread.interrupt();
            }
        } else {
            Desktop.getDesktop().browse(oAuth2URL);
        }
        
        // Waits at most 45 seconds; after that the result is read from the builder shared with the
        // listener thread, whether or not that thread has finished.
        thread.join(45000);
        // An empty code, whether from a timeout, an interrupt or a failed redirect, is reported as
        // AUTH_NULL_CODE.
        if (!code.toString().isEmpty() && null != code) {
            m_authContext.getInputCredentials().setProperty("Auth_Code", new Variant(code.toString()));
        } else {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_NULL_CODE);
        }
    }

    /**
     * Loads a key store of the platform default type from a file, with one password for both the
     * store and its keys, and returns a TLS server socket factory that uses those key managers and
     * default trust and randomness.
     */
    private SSLServerSocketFactory createServerSocketFactory(String in_path, String in_pwd) throws IOException {
        char[] pwd = in_pwd.toCharArray();
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(in_path)) {
                keyStore.load(in, pwd);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, pwd);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), null, null);
            return sslContext.getServerSocketFactory();
        } catch (GeneralSecurityException e) {
            // Security failures are rethrown as IOException, so callers that already catch
            // IOException handle them too.
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Sends one metadata-defined token request: the URL, body and header values have their
     * placeholders replaced from the credentials, required parameters are checked, and the parsed
     * response parameters are written back into the credentials.
     */
    private void executeSequence(CLAuthSequence in_seq) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, in_seq);
        String url = replaceParametersWithValuesInConnString(in_seq.getURL(), in_oauthtype);
        CLURIBuilder uriBuilder = m_uriBuilderFactory.create(m_connContext.getUseHttps(), url);
        CLDataRequestBuilder request = new CLDataRequestBuilder(in_seq.getHttpType(), uriBuilder);
        String body = in_seq.getBody();
        // An empty body is left unset, so requests without a body template go out with no body.
        if (!body.isEmpty()) {
            assert body.length() > 2;
            request.setBody(replaceParametersWithValuesInConnString(body, in_oauthtype));
        }
        List<CLParameter> requiredParams =
                in_seq.getParameters().get(AuthParameterType.PARAM_REQUIRED);
        if (null != requiredParams) {
            for (CLParameter param : requiredParams) {
                if (param.isRequired() && !m_authContext.getInputCredentials().containsKey(param.getKey())) {
                    throw CLDriver.s_DriverMessages.createGeneralException(
                            CLMessageKey.MISSING_CONN_SETTINGS, param.getKey(),
                            in_oauthtype);
                }
            }
        }
        List<CLParameter> param_headers = in_seq.getParameters().get(AuthParameterType.PARAM_HEADER);
        if (null != param_headers) {
            for (CLParameter param : param_headers) {
                String value;
                // Only the token header with an encode template is built through
                // encodeAuthorizationValue; every other header value gets plain placeholder
                // substitution.
                if (param.getKey().equals(m_authContext.getAuthMetadata().getTokenHeaderName())
                        && !param.getEncodeValue().isEmpty()) {
                    value = encodeAuthorizationValue(param.getValue(),
                            replaceParametersWithValuesInConnString(param.getEncodeValue(), in_oauthtype));
                } else {
                    value = replaceParametersWithValuesInConnString(param.getValue(), in_oauthtype);
                }
                request.addHeader(new Pair<>(param.getKey(), value));
            }
        }
        // Basic auth value is Base64 of "clientId:clientSecret", for example "id:secret", using
        // the platform default charset for the bytes.
        if (in_seq.isBasicAuthAsHeaderKeyRequired()) {
            String basicAuth = Base64.getEncoder().encodeToString((m_authContext.getInputCredentials().getProperty("Auth_Client_Id").getString()
                    + ":" + m_authContext.getInputCredentials().getProperty("Auth_Client_Secret").getString()).getBytes());
            request.addHeader(new Pair<>("Authorization", "Basic " + basicAuth));
        }

        // The unmarshaller is given the expected parameters and the expiry format, so the response
        // comes back as a parameter list with Auth_Expires already in milliseconds.
        CLDataResponse<List<CLParameter>> resp =
                m_dataMgr.read(
                        request.build(),
                        m_connContext.getMarshallerFactory().createAuthParamUnmarshaller(
                                m_authContext.getAuthMetadata().getExpiryTimeInfo(),
                                in_seq.getParameters().get(AuthParameterType.PARAM_EXPECTED)));
        // Clearing first means a response without Auth_Expires leaves no expiry from an earlier
        // token.
        m_expiryTime.set(null);
        // Any other returned key, such as Auth_AccessToken, overwrites the credential of the same
        // name, and getAuthorizedHeader then uses it.
        for (CLParameter responseParam : resp.getData()) {
            if (responseParam.getKey().equals("Auth_Expires")) {
                m_expiryTime.set(Long.valueOf(responseParam.getValue()));
            } else {
                m_authContext.getInputCredentials().setProperty(responseParam.getKey(),
                        new Variant(responseParam.getValue()));
            }
        }
    }

    /**
     * Sends a GET to the given URI with the current token header, replacing any existing one, plus
     * the Accept header, and returns the status together with the authorization error type.
     */
    private Pair<CLErrorStatus, CLAuthorizationErrorType> testConnection(CLURIBuilder in_uriBuilder)
            throws ErrorException {
        CLDataRequestBuilder authRequest =
                new CLDataRequestBuilder(HttpType.GET, in_uriBuilder);
        authRequest.addHeaderWithOverwrite(getAuthorizedHeader());
        authRequest.addHeader(getAcceptHeader());
        // The custom connection value is initialised from the auth context before the request is
        // tagged with it, so it reflects the current credentials.
        m_connContext.initializeAuthenticationCustomConnectionValue(m_authContext);
        return m_dataMgr.test(m_connContext.setAuthenticationCustomConnectionField(authRequest.build()));
    }

    /**
     * Returns false for a null list, and true for an empty list or for sequences with no required
     * parameters; otherwise every required key must be present in the credentials.
     */
    private boolean hasRequiredParams(List<CLAuthSequence> in_sequences) {
        if (null == in_sequences) {
            return false;
        }
        for (CLAuthSequence seq : in_sequences) {
            List<CLParameter> requiredParams = seq.getParameters().get(AuthParameterType.PARAM_REQUIRED);
            if (null == requiredParams) {
                continue;
            }
            for (CLParameter param : requiredParams) {
                if (param.isRequired()) {
                    if (!m_authContext.getInputCredentials().containsKey(param.getKey())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Renewal is preferred whenever renew sequences exist and their required parameters are
     * present, for example once a refresh token has been stored; otherwise it falls back to
     * getting a new token.
     */
    private void doAuthentication() throws ErrorException, IOException, URISyntaxException, InterruptedException {
        if (hasRequiredParams(m_renewTokenSequences)) {
            LogUtilities.logDebug("Attempt to renew token", m_logger);
            renewToken();
        } else if (hasRequiredParams(m_getTokenSequences)) {
            LogUtilities.logDebug("Attempt to get a new token", m_logger);
            getToken();
        } else {
            // If neither the renew nor the get sequences have their required parameters, it fails
            // with AUTH_MISSING_REQUIRED_PARAM instead of sending an incomplete request.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_MISSING_REQUIRED_PARAM);
        }
    }
}
