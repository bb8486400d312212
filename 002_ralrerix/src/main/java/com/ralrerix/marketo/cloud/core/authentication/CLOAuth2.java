/*
 * Implements OAuth 2 authentication for outgoing data requests. It fetches or renews an access
 * token by running a token sequence taken from the authentication metadata, checks the token with
 * a test GET against the caller's URI, and adds the token header to every request. The token and
 * any other values from the token response go into the shared input-credentials map, and the
 * expiry goes into an atomic field. authenticate is meant to run first to set up a working token;
 * authorize then refreshes the token under a lock when it has expired, and notifyTokenExpired
 * marks the current token stale.
 */
package com.ralrerix.marketo.cloud.core.authentication;

import com.ralrerix.marketo.cloud.core.CLConnectionContext;
import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.config.mdef.AcceptType;
import com.ralrerix.marketo.cloud.core.config.mdef.HttpType;
import com.ralrerix.marketo.cloud.core.data.CLDataRequest;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.marketo.cloud.core.exceptions.CLAuthorizationErrorType;
import com.ralrerix.marketo.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.dsi.core.utilities.Variant;
import com.ralrerix.marketo.shaded.google.common.base.Strings;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds one token at a time: the value sits under Auth_AccessToken in the input credentials, and
 * its expiry sits in m_expiryTime.
 */
public class CLOAuth2 extends CLAuthenticator
{
    /**
     * Sequences of the GET_TOKEN profile; stays null when the metadata has no such profile, and
     * getToken turns that into an error.
     */
    private final List<CLAuthentication.CLAuthProfile.CLAuthSequence> m_getTokenSequences;
    private final CLConnectionContext m_connContext;
    /**
     * Sequences of the RENEW_TOKEN profile; when null, hasRequiredParams returns false, so renewal
     * is never chosen.
     */
    private final List<CLAuthentication.CLAuthProfile.CLAuthSequence> m_renewTokenSequences;
    private final CLURIBuilderFactory m_uriBuilderFactory;
    /**
     * Either empty or ending in exactly one space; it is prepended to the token in the header and
     * in the comparison done by notifyTokenExpired.
     */
    private final String m_authorizationPrefix;
    /**
     * Expiry as epoch milliseconds, or null when unknown. It is written by authenticate,
     * executeSequence and notifyTokenExpired, and read by authorize.
     */
    private final AtomicReference<Long> m_expiryTime = new AtomicReference<>();

    public CLOAuth2(ICLAuthenticationContext in_authContext, CLConnectionContext in_connContext) throws ErrorException
    {
        super(in_connContext, in_authContext);

        m_uriBuilderFactory = in_connContext.getURIBuilderFactory();
        m_connContext = in_connContext;

        List<CLAuthentication.CLAuthProfile.CLAuthSequence> getTokenSequences = null;
        List<CLAuthentication.CLAuthProfile.CLAuthSequence> renewTokenSequences = null;
        // When several profiles share a type, the last one in the list wins.
        for (CLAuthentication.CLAuthProfile profile : m_authContext.getAuthMetadata().getAuthProfiles()
                .get(CLAuthentication.AuthenticationType.OAUTH_2))
        {
            if (profile.getType() == CLAuthentication.AuthProfileSequenceType.GET_TOKEN)
            {
                getTokenSequences = profile.getSequences();
                // These emptiness checks run only when assertions are enabled with -ea; otherwise
                // an empty list fails later at get(0).
                assert (!getTokenSequences.isEmpty());
            }
            else if (profile.getType() == CLAuthentication.AuthProfileSequenceType.RENEW_TOKEN)
            {
                renewTokenSequences = profile.getSequences();
                assert (!renewTokenSequences.isEmpty());
            }
        }
        m_getTokenSequences = getTokenSequences;
        m_renewTokenSequences = renewTokenSequences;

        // For example, "Bearer" becomes "Bearer ", "Bearer " is kept as it is, and null or empty
        // gives no prefix.
        String tokenType = m_authContext.getAuthMetadata().getTokenType();
        if (Strings.isNullOrEmpty(tokenType))
        {
            m_authorizationPrefix = "";
        }
        else if (!tokenType.endsWith(" "))
        {
            m_authorizationPrefix = tokenType + " ";
        }
        else
        {
            m_authorizationPrefix = tokenType;
        }
    }

    @Override
    public void authenticate(CLURIBuilder in_originalURIBuilder) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, in_originalURIBuilder);

        // With no token supplied, one must be fetched before anything can be tested.
        if (!m_authContext.getInputCredentials().containsKey("Auth_AccessToken"))
        {
            try
            {
                doAuthentication();
            }
            catch (ErrorException e)
            {
                LogUtilities.logDebug("Failed to get a new token", m_logger);

                throw CLDriver.s_DriverMessages
                        .createGeneralException(CLMessageKey.GET_TOKEN_ERR, e.getMessageKeyOrText(), e);
            }

            // The fetched token is checked once against the original URI, and any non-success
            // status is reported by name.
            final CLErrorStatus status = testConnection(in_originalURIBuilder).key();
            if (CLErrorStatus.SUCCESS != status)
            {
                LogUtilities.logDebug("Tested the new token and failed to connect", m_logger);

                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_NEW_TOKEN, status.name());
            }
        }
        else
        {
            // A caller-supplied expiry goes through the same converter as token responses. With a
            // seconds unit, "3600" becomes the current time plus 3600000 ms; with a timestamp
            // format, it is parsed as GMT.
            if (m_authContext.getInputCredentials().containsKey("Auth_Expires"))
            {
                Variant expiresValue = m_authContext.getInputCredentials().getProperty("Auth_Expires");
                m_expiryTime.set(JsonAuthParamUnmarshaller.ExpiryTimeConverter
                        .create(m_authContext.getAuthMetadata().getExpiryTimeInfo())
                        .toMilliseconds(expiresValue.getString()));
            }

            // The supplied token is tested first, so a working token is used without a network
            // round trip to the token endpoint.
            final Pair<CLErrorStatus, CLAuthorizationErrorType> testResult = testConnection(in_originalURIBuilder);
            if (CLErrorStatus.SUCCESS != testResult.key())
            {
                LogUtilities.logDebug("Tested the provided token and failed to connect", m_logger);

                try
                {
                    doAuthentication();
                }
                catch (ErrorException e)
                {
                    LogUtilities.logDebug("Failed to get/renew a token", m_logger);

                    // The first test's error type picks the message: an expired token is reported
                    // as a renewal failure, and anything else as an invalid token.
                    switch (testResult.value())
                    {
                        case TOKEN_EXPIRED:
                            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RENEW_TOKEN_ERR,
                                    e.getMessageKeyOrText(), e);
                        default:
                            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TOKEN,
                                    e.getMessageKeyOrText(), e);
                    }
                }

                // The token just obtained is tested again; a second failure is not retried.
                final CLErrorStatus status = testConnection(in_originalURIBuilder).key();
                if (CLErrorStatus.SUCCESS != status)
                {
                    LogUtilities.logDebug("Tested the new token and failed to connect", m_logger);

                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_NEW_TOKEN, status.name());
                }
            }
        }
    }

    @Override
    public CLDataRequest authorize(CLDataRequest in_request) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, in_request);

        // if token is expired or unknown
        synchronized (this)
        {
            // The lock is this object, which is also the monitor of notifyTokenExpired, so a
            // refresh and an expiry notice cannot interleave, and only one thread refreshes at a
            // time.
            if (isTokenExpired(m_expiryTime))
            {
                try
                {
                    LogUtilities.logDebug("Token expired and attempt to get/renew the token", m_logger);

                    doAuthentication();
                }
                catch (ErrorException e)
                {
                    LogUtilities.logDebug("Failed to get/renew the token", m_logger);

                    throw CLDriver.s_DriverMessages
                            .createGeneralException(CLMessageKey.RENEW_TOKEN_ERR, e.getMessageKeyOrText(), e);
                }
            }
        }

        // add access token to the request header
        return m_connContext.setAuthenticationCustomConnectionField(in_request).addHeader(getAuthorizedHeader());
    }

    @Override
    public synchronized void notifyTokenExpired(String in_token)
    {
        // The argument must include the prefix to match. For example, with token abc and type
        // Bearer, only "Bearer abc" marks the token stale, so a notice about an older token is
        // ignored.
        if (in_token
                .equals(m_authorizationPrefix + m_authContext.getInputCredentials().getProperty("Auth_AccessToken")
                        .getString()))
        {
            // Zero replaces any known expiry with the epoch, so the next expiry check in authorize
            // sees a time in the past instead of the real one.
            m_expiryTime.set(0L);
        }
    }

    private Pair<String, String> getAuthorizedHeader() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // add header as authorized
        Variant accessToken = m_authContext.getInputCredentials().getProperty("Auth_AccessToken");
        // A null value here means no token was supplied and none was stored by a sequence.
        if (accessToken != null)
        {
            // The header name comes from the metadata, and the value is prefix plus token, for
            // example "Bearer abc".
            return new Pair<>(m_authContext.getAuthMetadata().getTokenHeaderName(), m_authorizationPrefix + accessToken.getString());
        }
        else
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS,
                    new String[]{"Auth_AccessToken", "OAuth 2"});
        }
    }

    private Pair<String, String> getAcceptHeader()
    {
        LogUtilities.logFunctionEntrance(m_logger);

        AcceptType type = m_authContext.getAuthMetadata().getAccept();

        // The MIME type comes from the metadata's accept setting; it is used only by the test
        // request.
        return new Pair<>("Accept", type.getMIMEType());
    }

    private void renewToken() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // Without a renew profile, there is nothing to run.
        if (null == m_renewTokenSequences)
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NO_RENEW_TOKEN_SEQUENCE);
        }

        // only the first renew sequence is executed
        executeSequence(m_renewTokenSequences.get(0));
    }

    private void getToken() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);

        // A missing GET_TOKEN profile is reported as a metadata error rather than a missing
        // credential.
        if (null == m_getTokenSequences)
        {
            throw CLDriver.s_DriverMessages
                    .createGeneralException(CLMessageKey.INVALID_FIELD_IN_METADATA_FILE,
                            "OAuth 2.0");
        }
        else if (m_getTokenSequences.size() > 1)
        {
            // only a single GetToken sequence is supported
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR,
                    "GetToken sequence is not supported");
        }

        // At this point the list holds exactly one sequence.
        executeSequence(m_getTokenSequences.get(0));
    }

    /**
     * Builds the token request from the sequence, with connection-string placeholders filled into
     * the URL, body and headers, and sends it. The response is unmarshalled into the
     * PARAM_EXPECTED values. Auth_Expires goes to m_expiryTime and every other value is written
     * into the input credentials, so a new Auth_AccessToken replaces the old one for
     * getAuthorizedHeader.
     */
    private void executeSequence(final CLAuthentication.CLAuthProfile.CLAuthSequence in_authSequence) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, in_authSequence);

        final String originalUrl =
                replaceParametersWithValuesInConnString(in_authSequence.getURL(), "OAuth 2.0");
        // Whether the scheme is HTTP or HTTPS comes from the connection settings, not from the
        // sequence.
        CLURIBuilder uriBuilder = m_uriBuilderFactory.create(m_connContext.getUseHttps(), originalUrl);

        // create URI with HttpType specified in in_authSequence
        CLDataRequestBuilder requestBuilder = new CLDataRequestBuilder(in_authSequence.getHttpType(), uriBuilder);

        // set request body if there is any
        final String body = in_authSequence.getBody();
        // An empty body means the request is sent without one.
        if (!body.isEmpty())
        {
            assert (body.length() > 2);
            requestBuilder.setBody(
                    replaceParametersWithValuesInConnString(body, "OAuth 2.0"));
        }

        // all required parameters must be present in the input credentials
        List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> requiredParams =
                in_authSequence.getParameters().get(CLAuthentication.AuthParameterType.PARAM_REQUIRED);
        if (null != requiredParams)
        {
            for (CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter param : requiredParams)
            {
                // Parameters in the required list whose flag is false are skipped, so they may be
                // absent.
                if (param.isRequired() && !m_authContext.getInputCredentials().containsKey(param.getKey()))
                {
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS,
                            new String[]{param.getKey(), "OAuth 2"});
                }
            }
        }

        // add header parameters
        List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> headerParams =
                in_authSequence.getParameters().get(CLAuthentication.AuthParameterType.PARAM_HEADER);
        if (null != headerParams)
        {
            for (CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter param : headerParams)
            {
                String value;
                // the token header with an encode value gets its value encoded
                if (param.getKey().equals(m_authContext.getAuthMetadata().getTokenHeaderName()) && !param.getEncodeValue().isEmpty())
                {
                    // When the metadata gives an encode value for the token header, the raw value
                    // and the filled-in encode value both go to encodeAuthorizationValue.
                    value = encodeAuthorizationValue(param.getValue(),
                            replaceParametersWithValuesInConnString(param.getEncodeValue(),
                                    "OAuth 2.0"));
                }
                else
                {
                    // simply replace the value
                    value = replaceParametersWithValuesInConnString(param.getValue(),
                            "OAuth 2.0");
                }
                // Headers are added in the order the metadata lists them.
                requestBuilder.addHeader(new Pair<>(param.getKey(), value));
            }
        }

        // read response
        final CLDataResponse response = m_dataMgr.read(requestBuilder.build(),
                m_connContext.getMarshallerFactory().createAuthParamUnmarshaller(m_authContext.getAuthMetadata().getExpiryTimeInfo(),
                        in_authSequence.getParameters().get(CLAuthentication.AuthParameterType.PARAM_EXPECTED)));

        // null indicates the expiry time was not found
        m_expiryTime.set(null);

        // The cast is unchecked; it relies on the auth-parameter unmarshaller producing a list of
        // parameters.
        final List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> resultParams =
                (List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>) response.getData();
        for (CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter pair : resultParams)
        {
            // store the access token result
            if (pair.getKey().equals("Auth_Expires"))
            {
                // The unmarshaller has already turned expiry into epoch milliseconds, so the
                // string is stored directly. For example, expires_in 3600 with a seconds unit
                // gives the response time plus 3600000.
                m_expiryTime.set(Long.valueOf(pair.getValue()));
            }
            else
            {
                // Existing keys are overwritten, which is how the access token, and any other
                // returned value, is updated.
                m_authContext.getInputCredentials()
                        .setProperty(pair.getKey(), new Variant(pair.getValue()));
            }
        }
    }

    private Pair<CLErrorStatus, CLAuthorizationErrorType> testConnection(CLURIBuilder in_originalURIBuilder) throws ErrorException
    {
        // The test always uses GET on the original URI, whatever method the real requests use.
        final CLDataRequestBuilder requestBuilder = new CLDataRequestBuilder(HttpType.GET, in_originalURIBuilder);
        // for the test request, overwrite any existing authorization header
        requestBuilder.addHeaderWithOverwrite(getAuthorizedHeader());
        requestBuilder.addHeader(getAcceptHeader());

        // The custom connection value is initialised from the current credentials before the field
        // is set on the test request.
        m_connContext.initializeAuthenticationCustomConnectionValue(m_authContext);
        return m_dataMgr.test(m_connContext.setAuthenticationCustomConnectionField(requestBuilder.build()));
    }

    /**
     * Returns true only when every parameter flagged as required, in every sequence of the list,
     * is present in the credentials. A null list returns false, while a sequence with no required
     * parameters counts as satisfied.
     */
    private boolean hasRequiredParams(List<CLAuthentication.CLAuthProfile.CLAuthSequence> sequences)
    {
        if (null == sequences)
        {
            return false;
        }

        for (CLAuthentication.CLAuthProfile.CLAuthSequence sequence : sequences)
        {
            List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> params =
                    sequence.getParameters().get(CLAuthentication.AuthParameterType.PARAM_REQUIRED);
            // A sequence without a PARAM_REQUIRED list has no required parameters.
            if (null == params)
            {
                continue;
            }
            for (CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter param : params)
            {
                if (!param.isRequired())
                {
                    continue;
                }
                else
                {
                    if (!m_authContext.getInputCredentials().containsKey(param.getKey()))
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Renewal is preferred whenever its required inputs are present; otherwise a new token is
     * fetched. Although every renew sequence is checked here, renewToken runs only the first one.
     */
    private void doAuthentication() throws ErrorException
    {
        if (hasRequiredParams(m_renewTokenSequences))
        {
            LogUtilities.logDebug("Attempt to renew token", m_logger);

            renewToken();
        }
        else if (hasRequiredParams(m_getTokenSequences))
        {
            LogUtilities.logDebug("Attempt to get a new token", m_logger);

            getToken();
        }
        else
        {
            // This is reached when neither sequence list exists or both lack a required
            // credential.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_MISSING_REQUIRED_PARAM);
        }
    }
}
