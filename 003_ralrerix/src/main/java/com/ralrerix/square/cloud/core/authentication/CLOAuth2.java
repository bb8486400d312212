/*
 * Keeps an OAuth 2.0 access token usable for outgoing requests. The constructor picks the
 * get-token and renew-token sequences and the header prefix from the authentication metadata.
 * authenticate checks a supplied token with a test GET, or obtains one. authorize adds the token
 * header to each request, renewing the token first when the recorded expiry says it has expired.
 * Both fall back to doAuthentication, which runs the renew sequence when its required credentials
 * are present and otherwise the get-token sequence. executeSequence writes returned values back
 * into the shared input credentials and records the expiry in m_expiryTime, which
 * notifyTokenExpired can reset to 0 to force a renewal.
 */
package com.ralrerix.square.cloud.core.authentication;

import com.google.common.base.Strings;
import com.ralrerix.square.cloud.core.CLConnectionContext;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.config.mdef.AcceptType;
import com.ralrerix.square.cloud.core.config.mdef.HttpType;
import com.ralrerix.square.cloud.core.data.CLDataRequest;
import com.ralrerix.square.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.square.cloud.core.data.CLDataResponse;
import com.ralrerix.square.cloud.core.data.CLURIBuilder;
import com.ralrerix.square.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLAuthentication.AuthParameterType;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLAuthentication.AuthProfileSequenceType;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLAuthentication.AuthenticationType;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile.CLAuthSequence;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter;
import com.ralrerix.square.cloud.core.exceptions.CLAuthorizationErrorType;
import com.ralrerix.square.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.dsi.core.utilities.Variant;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 *
 * Supports the authentication flow for the OAuth 2.0 authentication type
 *
 */
public class CLOAuth2 extends CLAuthenticator{

    /**
     * Taken from the OAUTH_2 profile of type GET_TOKEN. It stays null when the metadata has no
     * such profile, and getToken checks for that.
     */
    private final List<CLAuthSequence> m_getTokenSequences;
    /**
     * Taken from the OAUTH_2 profile of type RENEW_TOKEN. It stays null when there is none, which
     * makes hasRequiredParams return false so doAuthentication skips renewal.
     */
    private final List<CLAuthSequence> m_renewTokenSequences;
    private final CLConnectionContext m_connContext;
    private final CLURIBuilderFactory m_uriBuilderFactory;
    /**
     * Either empty or the token type with a trailing space. It is prepended to the access token
     * both when building the header and when matching a reported expired token.
     */
    private final String m_authorizationPrefix;

    /**
     * The time at which the current token expires, in milliseconds. A value of 0 indicates the token has expired.
     */
    private final AtomicReference<Long> m_expiryTime = new AtomicReference<>();


    public CLOAuth2(final ICLAuthenticationContext in_authContext, CLConnectionContext in_connContext)
        throws ErrorException
    {
        super(in_connContext, in_authContext);



        this.m_uriBuilderFactory = in_connContext.getURIBuilderFactory();
        this.m_connContext = in_connContext;

        List<CLAuthSequence> getTokenSequences = null;
        List<CLAuthSequence> renewTokenSequences = null;

        // Each matching profile overwrites the local variable, so if several profiles share a type
        // the last one in the list wins.
        for (CLAuthProfile authProfile : m_authContext.getAuthMetadata().getAuthProfiles()
                .get(AuthenticationType.OAUTH_2)) {
            if (authProfile.getType() == AuthProfileSequenceType.GET_TOKEN) {
                getTokenSequences = authProfile.getSequences();
                assert !getTokenSequences.isEmpty();
            } else if (authProfile.getType() == AuthProfileSequenceType.RENEW_TOKEN) {
                renewTokenSequences = authProfile.getSequences();
                assert !renewTokenSequences.isEmpty();
            }
        }
        m_getTokenSequences = getTokenSequences;
        m_renewTokenSequences = renewTokenSequences;

        // Example: a token type of "Bearer" gives the prefix "Bearer ", so an access token abc is
        // sent as "Bearer abc". A type already ending in a space is kept as is, and a null or
        // empty type sends the bare token.
        String tokenType = m_authContext.getAuthMetadata().getTokenType();
        if (Strings.isNullOrEmpty(tokenType)) {
            m_authorizationPrefix = "";
        } else if (!tokenType.endsWith(" ")) {
            // we need to ensure there is a space between the tokenType and the actual access token
            m_authorizationPrefix = tokenType + " ";
        } else {
            m_authorizationPrefix = tokenType;
        }
    }


    // Checks that every required parameter of the sequences is present in the input credentials
    private boolean hasRequiredParams(final List<CLAuthSequence> in_requestSequences) {
        if (null == in_requestSequences) {
            return false;
        }
        for (CLAuthSequence requestSequence : in_requestSequences) {
            if (null == requestSequence.getParameters().get(AuthParameterType.PARAM_REQUIRED)) {
                continue;
            }
            for (CLParameter requestInfo : requestSequence.getParameters().get(AuthParameterType.PARAM_REQUIRED)) {
                if (requestInfo.isRequired() && !m_authContext.getInputCredentials().containsKey(requestInfo.getKey())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Synchronized on the same lock as the expiry check in authorize. The header comparison
     * ignores a stale report: if another thread has already renewed the token, the rebuilt header
     * no longer matches and the fresh expiry is kept. A match sets the expiry to 0, which the
     * field's comment defines as expired, so the next authorize renews the token.
     */
    @Override
    public synchronized void notifyTokenExpired(final String expiredToken) {
        // Verify the failed token is the same as the existing token by
        // constructing the expected authorization header and comparing it with
        // the one that was attempted.
        Variant keyToken = m_authContext.getInputCredentials().getProperty("Auth_AccessToken");
        String headerToken = m_authorizationPrefix + keyToken.getString();

        if (expiredToken.equals(headerToken)) {
            m_expiryTime.set(0L);
        }
    }

    /**
     * There are two cases. With no Auth_AccessToken in the credentials, a token is obtained and
     * then tested. With one, its Auth_Expires is recorded if present, and the token is tested.
     * Only a failed test then triggers getting or renewing a token, followed by a second test.
     * Either way, a newly obtained token that fails its test raises INVALID_NEW_TOKEN with the
     * error status name.
     */
    @Override
    public void authenticate(CLURIBuilder in_uriBuilder) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, in_uriBuilder);

        if (!m_authContext.getInputCredentials().containsKey("Auth_AccessToken")) {
            try {
                doAuthentication();
            } catch (ErrorException e) {
                LogUtilities.logDebug("Failed to get a new token", m_logger);
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.GET_TOKEN_ERR, e.getMessageKeyOrText(), e);
            }

            CLErrorStatus errorStatus = testConnection(in_uriBuilder).key();
            if (CLErrorStatus.SUCCESS != errorStatus) {
                LogUtilities.logDebug("Tested the new token and failed to connect", m_logger);
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_NEW_TOKEN, errorStatus.name());
            }
        } else {
            // A caller-supplied expiry goes through the same converter the metadata configures for
            // responses. It is therefore read either as a duration added to the current time or as
            // an absolute timestamp.
            if (m_authContext.getInputCredentials().containsKey("Auth_Expires")) {
                final String expiresKeyValue = m_authContext.getInputCredentials().getProperty("Auth_Expires").getString();
                JsonAuthParamUnmarshaller.ExpiryTimeConverter converter = JsonAuthParamUnmarshaller.ExpiryTimeConverter
                    .create(m_authContext.getAuthMetadata().getExpiryTimeInfo());
                m_expiryTime.set(converter.toMilliseconds(expiresKeyValue));
            }
            Pair<CLErrorStatus, CLAuthorizationErrorType> connectionStatus = testConnection(in_uriBuilder);


            if (CLErrorStatus.SUCCESS != connectionStatus.key()) {
                LogUtilities.logDebug("Tested the provided token and failed to connect", m_logger);

                try {
                    doAuthentication();
                } catch (ErrorException e) {
                    LogUtilities.logDebug("Failed to get/renew a token", m_logger);
                    // The error type from the first test chooses the message: an expired token is
                    // reported as a failed renewal, and anything else as an invalid supplied
                    // token.
                    switch (connectionStatus.value()) {
                        case TOKEN_EXPIRED:
                          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RENEW_TOKEN_ERR, e.getMessageKeyOrText(), e);
                        default:
                          throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TOKEN, e.getMessageKeyOrText(), e);
                      }
                }

                CLErrorStatus errorStatus = testConnection(in_uriBuilder).key();
                if (CLErrorStatus.SUCCESS != errorStatus) {
                    LogUtilities.logDebug("Tested the new token and failed to connect", m_logger);
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_NEW_TOKEN, errorStatus.name());
                }
            }
        }
    }

    /**
     * Sends a GET to the given URI carrying the current token and the metadata's Accept type. It
     * returns the data manager's status paired with the authorization error type.
     */
    private Pair<CLErrorStatus, CLAuthorizationErrorType> testConnection(final CLURIBuilder in_uriBuilder)
        throws ErrorException
    {

        CLDataRequestBuilder requestBuilder = new CLDataRequestBuilder(HttpType.GET, in_uriBuilder);
        // Overwrite replaces any header of the same name already on the builder, so the request
        // carries the current token.
        requestBuilder.addHeaderWithOverwrite(getAuthorizedHeader());
        requestBuilder.addHeader(getAcceptHeader());

        // Grab these from the context and apply them to our new authentication context
        m_connContext.initializeAuthenticationCustomConnectionValue(m_authContext);
        return m_dataMgr.test(m_connContext.setAuthenticationCustomConnectionField(requestBuilder.build()));
    }

    @Override
    public CLDataRequest authorize(CLDataRequest in_request) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, in_request);


        // Renewal runs inside the lock, so concurrent requests that find the token expired share
        // one renewal instead of each starting their own.
        synchronized(this) {
            if (isTokenExpired(m_expiryTime)) {
                try {
                    LogUtilities.logDebug("Token expired and attempt to get/renew the token", m_logger);
                    doAuthentication();
                } catch (ErrorException e) {
                    LogUtilities.logDebug("Failed to get/renew the token", m_logger);
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RENEW_TOKEN_ERR, e.getMessageKeyOrText(), e);
                }
            }
        }

        // Grab these from the context and apply them to our new authorization context

        final CLDataRequest dataRequest =
            m_connContext
                .setAuthenticationCustomConnectionField(in_request)
                .addHeader(getAuthorizedHeader());
        return dataRequest;
    }

    // An HTTP header consisting of the access token
    private Pair<String, String> getAuthorizedHeader() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        Variant keyToken = m_authContext.getInputCredentials().getProperty("Auth_AccessToken");
        if (keyToken != null) {
            return new Pair<>(m_authContext.getAuthMetadata().getTokenHeaderName(),
                m_authorizationPrefix + keyToken.getString());
        } else {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS,
                new String[] { "Auth_AccessToken", "OAuth 2" });
        }
    }

    // An HTTP header consisting of the mime type of the data we receive (from metadata)
    private Pair<String, String> getAcceptHeader() {
        LogUtilities.logFunctionEntrance(m_logger);

        AcceptType acceptType = m_authContext.getAuthMetadata().getAccept();

        return new Pair<>("Accept",acceptType.getMIMEType());
    }

    /**
     * Attempts to renew the access token.
     *
     * @throws ErrorException
     *             Throws an exception if the access token could not be renewed.
     */
    private void renewToken() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        if(null == m_renewTokenSequences) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NO_RENEW_TOKEN_SEQUENCE);
        }
        // Only the first renew sequence is executed; any later entries in the list are not used.
        executeSequence(m_renewTokenSequences.get(0));
    }

    // Gets a new access token (assuming we have all the required parameters for the sequence). Throws an exception if it can't.
    private void getToken() throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger);

        if(null == m_getTokenSequences) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_FIELD_IN_METADATA_FILE,
                                                           "OAuth 2.0");
        }

        // Unlike renewal, a list with more than one get-token sequence is rejected rather than cut
        // down to the first.
        if(m_getTokenSequences.size() > 1) {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR,
                    "GetToken sequence is not supported");
        }

        executeSequence(m_getTokenSequences.get(0));
    }

    // does the work to send a sequence to the server and retrive and setup the response data (usually a new token)
    private void executeSequence(final CLAuthSequence seq)
        throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, seq);
        String url = replaceParametersWithValuesInConnString(seq.getURL(), "OAuth 2.0");
        final CLURIBuilder uriBuilder = m_uriBuilderFactory.create(m_connContext.getUseHttps(), url);

        final CLDataRequestBuilder requestBuilder = new CLDataRequestBuilder(seq.getHttpType(), uriBuilder);

        String seqBody = seq.getBody();
        if(!seqBody.isEmpty())
        {
            assert(seqBody.length() > 2);

            requestBuilder.setBody(replaceParametersWithValuesInConnString(seqBody, "OAuth 2.0"));
        }

        if (null != seq.getParameters().get(AuthParameterType.PARAM_REQUIRED)) {
            for (CLParameter entry : seq.getParameters().get(AuthParameterType.PARAM_REQUIRED)) {
                if (entry.isRequired() && !m_authContext.getInputCredentials().containsKey(entry.getKey())) {
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{entry.getKey(),"OAuth 2"});
                }
            }
        }

        if (null != seq.getParameters().get(AuthParameterType.PARAM_HEADER)) {
            for (CLAuthSequence.CLParameter entry : seq.getParameters().get(AuthParameterType.PARAM_HEADER)) {
                String value;
                // For the token header, a non-empty encode value routes the value through
                // encodeAuthorizationValue together with the substituted encode value. Every other
                // header only gets parameter substitution.
                if (entry.getKey().equals(m_authContext.getAuthMetadata().getTokenHeaderName()) &&
                    !entry.getEncodeValue().isEmpty()) {
                    value =
                        encodeAuthorizationValue(
                            entry.getValue(),
                            replaceParametersWithValuesInConnString(entry.getEncodeValue(), "OAuth 2.0"));
                } else {
                    value = replaceParametersWithValuesInConnString(entry.getValue(), "OAuth 2.0");
                }
                requestBuilder.addHeader(new Pair<>(entry.getKey(), value));
            }
        }

        // The unmarshaller extracts exactly the PARAM_EXPECTED parameters. It has already
        // converted Auth_Expires to an absolute epoch time in milliseconds, which is why that
        // value is parsed with Long.valueOf below.
        final CLDataResponse<List<CLAuthSequence.CLParameter>> dataResponse = m_dataMgr.read(
            requestBuilder.build(),
                m_connContext.getMarshallerFactory().createAuthParamUnmarshaller(
                    m_authContext.getAuthMetadata().getExpiryTimeInfo(),
                    seq.getParameters().get(AuthParameterType.PARAM_EXPECTED)));

        // If no expiry time is returned, it never expires
        m_expiryTime.set(null);
        // Every other returned value, including a new Auth_AccessToken, is written into the shared
        // input credentials. That is where getAuthorizedHeader and notifyTokenExpired read the
        // token from.
        for (CLAuthSequence.CLParameter entry : dataResponse.getData()) {
            if(entry.getKey().equals("Auth_Expires")) {
                m_expiryTime.set(Long.valueOf(entry.getValue()));
            } else {
                m_authContext.getInputCredentials().setProperty(entry.getKey(), new Variant(entry.getValue()));
            }
        }
    }

    /**
     * Renewal is preferred. It runs when a renew sequence exists and all its required credentials
     * are present. Otherwise the get-token sequence runs if its required credentials are present.
     * If neither is satisfied, AUTH_MISSING_REQUIRED_PARAM is thrown.
     */
    private void doAuthentication() throws ErrorException {
        if (hasRequiredParams(m_renewTokenSequences)) {
            LogUtilities.logDebug("Attempt to renew token", m_logger);
            renewToken();
        } else if (hasRequiredParams(m_getTokenSequences)) {
            LogUtilities.logDebug("Attempt to get a new token", m_logger);
            getToken();
        } else {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_MISSING_REQUIRED_PARAM);
        }
    }
}
