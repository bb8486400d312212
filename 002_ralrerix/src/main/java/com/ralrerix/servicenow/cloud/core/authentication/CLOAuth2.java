/*
 * Obtains, tests and refreshes an OAuth 2 access token and stamps it on outgoing requests. The
 * constructor takes the GET_TOKEN and RENEW_TOKEN request sequences from the metadata's OAUTH_2
 * profiles. doAuthentication prefers renewal when the settings hold all of its required keys, and
 * otherwise fetches a new token. executeSequence sends the configured request with {{key}}
 * placeholders filled from the settings, then writes the returned values back into that shared
 * settings map, where getAuthorizedHeader reads Auth_AccessToken. An expiry time in milliseconds
 * decides when authorize refreshes, and notifyTokenExpired can force it to zero.
 */
package com.ralrerix.servicenow.cloud.core.authentication;

import com.ralrerix.servicenow.cloud.core.CLConnectionContext;
import com.ralrerix.servicenow.cloud.core.CLDriver;
import com.ralrerix.servicenow.cloud.core.config.mdef.AcceptType;
import com.ralrerix.servicenow.cloud.core.config.mdef.HttpType;
import com.ralrerix.servicenow.cloud.core.data.CLDataRequest;
import com.ralrerix.servicenow.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.servicenow.cloud.core.data.CLDataResponse;
import com.ralrerix.servicenow.cloud.core.data.CLURIBuilder;
import com.ralrerix.servicenow.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.servicenow.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.servicenow.cloud.core.exceptions.CLAuthorizationErrorType;
import com.ralrerix.servicenow.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.servicenow.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.servicenow.dsi.core.utilities.Variant;
import com.ralrerix.servicenow.shaded.google.common.base.Strings;
import com.ralrerix.servicenow.support.LogUtilities;
import com.ralrerix.servicenow.support.Pair;
import com.ralrerix.servicenow.support.exceptions.ErrorException;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;

public class CLOAuth2 extends CLAuthenticator
{
    /**
     * Null when no GET_TOKEN profile exists; getToken then fails with
     * INVALID_FIELD_IN_METADATA_FILE.
     */
    private final List<CLAuthentication.CLAuthProfile.CLAuthSequence> m_getTokenSequences;
    private final CLConnectionContext                                 m_connContext;
    /**
     * Null when no RENEW_TOKEN profile exists; hasRequiredParams then returns false, so renewal is
     * never chosen.
     */
    private final List<CLAuthentication.CLAuthProfile.CLAuthSequence> m_renewTokenSequences;
    private final CLURIBuilderFactory                                 m_uriBuilderFactory;
    /**
     * Either the token type with one trailing space, or empty, so that the header value is the
     * prefix followed directly by the token.
     */
    private final String                                              m_authorizationPrefix;
    /**
     * Absolute expiry in epoch milliseconds. Null means unknown and is treated as not expired; 0
     * means already expired.
     */
    private final AtomicReference<Long>                               m_expiryTime;

    public CLOAuth2(ICLAuthenticationContext authContext, CLConnectionContext connContext) throws ErrorException
    {
        super(connContext, authContext);
        m_expiryTime = new AtomicReference<>();
        m_uriBuilderFactory = connContext.getURIBuilderFactory();
        m_connContext = connContext;
        List<CLAuthentication.CLAuthProfile.CLAuthSequence> getTokenSeq = null;
        List<CLAuthentication.CLAuthProfile.CLAuthSequence> renewTokenSeq = null;

        // If several profiles share a type, the last one seen wins. Profiles of any other type are
        // ignored.
        for (CLAuthentication.CLAuthProfile profile: m_authContext.getAuthMetadata().getAuthProfiles().get(CLAuthentication.AuthenticationType.OAUTH_2))
        {
            if (profile.getType() == CLAuthentication.AuthProfileSequenceType.GET_TOKEN)
            {
                getTokenSeq = profile.getSequences();
                // Checked only when Java assertions are enabled; otherwise an empty list passes
                // through to get(0) later.
                assert(!getTokenSeq.isEmpty());
            }
            else if (profile.getType() == CLAuthentication.AuthProfileSequenceType.RENEW_TOKEN)
            {
                renewTokenSeq = profile.getSequences();
                assert(!renewTokenSeq.isEmpty());
            }
        }
        m_getTokenSequences = getTokenSeq;
        m_renewTokenSequences = renewTokenSeq;

        String tokenType = m_authContext.getAuthMetadata().getTokenType();
        // For example, "Bearer" becomes "Bearer " and "Bearer " stays as it is. A null or empty
        // token type leaves the header value as the bare token.
        if (Strings.isNullOrEmpty(tokenType))
            m_authorizationPrefix = "";
        else if (!tokenType.endsWith(" "))
            m_authorizationPrefix = tokenType + " ";
        else
            m_authorizationPrefix = tokenType;
    }

    @Override
    public void authenticate(CLURIBuilder builder) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, builder);

        // With no supplied access token, a token is fetched first and then tested. A fetch failure
        // is rethrown as GET_TOKEN_ERR with the cause's message attached.
        if (!m_authContext.getInputCredentials().containsKey("Auth_AccessToken"))
        {
            // Log exception details and throw back the exception message
            try
            {
                doAuthentication();
            }
            catch (ErrorException e)
            {
               LogUtilities.logDebug("Failed to get a new token", m_logger);
               throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.GET_TOKEN_ERR, e.getMessageKeyOrText(), e);
            }

            Pair<CLErrorStatus, CLAuthorizationErrorType> result = testConnection(builder);
            if (CLErrorStatus.SUCCESS != result.key())
            {
                LogUtilities.logDebug("Tested the new token and failed to connect", m_logger);
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_NEW_TOKEN, result.key().name());
            }
        }
        else
        {
            // A supplied Auth_Expires string is converted to milliseconds with the metadata's
            // expiry format, so authorize can refresh the supplied token once it lapses.
            if (m_authContext.getInputCredentials().containsKey("Auth_Expires"))
            {
                String expiresStr = m_authContext.getInputCredentials().getProperty("Auth_Expires").getString();
                JsonAuthParamUnmarshaller.ExpiryTimeConverter expiryTimeConverter =
                        JsonAuthParamUnmarshaller.ExpiryTimeConverter.create(m_authContext.getAuthMetadata().getExpiryTimeInfo());
                m_expiryTime.set(expiryTimeConverter.toMilliseconds(expiresStr));
            }

            // A supplied token is tested as it is. Only if that test fails is a renew or fetch
            // tried, and the result is then tested once more.
            Pair<CLErrorStatus, CLAuthorizationErrorType> result = testConnection(builder);
            if (CLErrorStatus.SUCCESS != result.key())
            {
                LogUtilities.logDebug("Tested the provided token and failed to connect", m_logger);
                // Log exception details and Throw the detail exception message if failed to get/renew a token
                try
                {
                    doAuthentication();
                }
                catch(ErrorException e)
                {
                    LogUtilities.logDebug("Failed to get/renew a token", m_logger);
                    // The failure reason from the first test picks the message. An expired token
                    // reports RENEW_TOKEN_ERR; any other reason reports AUTH_INVALID_TOKEN.
                    switch(result.value())
                    {
                        case TOKEN_EXPIRED:
                            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RENEW_TOKEN_ERR, e.getMessageKeyOrText(), e);
                        default:
                            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TOKEN, e.getMessageKeyOrText(), e);
                    }
                }

                result = testConnection(builder);
                if (CLErrorStatus.SUCCESS != result.key())
                {
                    LogUtilities.logDebug("Tested the new token and failed to connect", m_logger);
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_NEW_TOKEN, result.key().name());
                }
            }
        }
    }

    @Override
    public CLDataRequest authorize(CLDataRequest request) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, request);
        // The expiry check and refresh run under the object lock, the same lock notifyTokenExpired
        // holds. This keeps a refresh and an expiry notice from interleaving.
        synchronized (this)
        {
            if (isTokenExpired())
            {
                try
                {
                    LogUtilities.logDebug("Token expired and attempt to get/renew the token", m_logger);
                    doAuthentication();
                }
                catch (ErrorException e)
                {
                    LogUtilities.logDebug("Failed to get/renew the token", m_logger);
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RENEW_TOKEN_ERR, e.getMessageKeyOrText(), e);
                }
            }
        }
        // Built from whatever Auth_AccessToken is in the settings after any refresh done above.
        return request.addHeader(getAuthorizedHeader());
    }

    @Override
    public synchronized void notifyTokenExpired(String token)
    {
        // Only a value equal to the current header value (prefix plus current token) marks expiry,
        // for example "Bearer abc" when the token is abc and the prefix is "Bearer ". A token from
        // an earlier refresh is ignored. Setting 0 makes the next authorize refresh.
        if (token.equals(m_authorizationPrefix + m_authContext.getInputCredentials().getProperty("Auth_AccessToken").getString()))
            m_expiryTime.set(0L);
    }

    private Pair<String, String> getAuthorizedHeader() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        Variant token = m_authContext.getInputCredentials().getProperty("Auth_AccessToken");
        // A missing token fails with MISSING_CONN_SETTINGS naming Auth_AccessToken and OAuth 2.
        if (null != token)
        {
            String headerKey   = m_authContext.getAuthMetadata().getTokenHeaderName();
            String headerValue = m_authorizationPrefix + token.getString();
            return new Pair<>(headerKey, headerValue);
        }
        else
        {
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{"Auth_AccessToken", "OAuth 2"});
        }
    }

    /**
     * Builds the Accept header from the MIME type in the authentication metadata.
     */
    private Pair<String, String> getAcceptHeader()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        AcceptType  accept = m_authContext.getAuthMetadata().getAccept();
        return new Pair<>("Accept", accept.getMIMEType());
    }

    private void renewToken() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // Without a RENEW_TOKEN profile this fails with NO_RENEW_TOKEN_SEQUENCE. Only the first
        // renew sequence is ever run.
        if (null == m_renewTokenSequences)
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NO_RENEW_TOKEN_SEQUENCE);
        executeSequence(m_renewTokenSequences.get(0));
    }

    private void getToken() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);

        if (null == m_getTokenSequences)
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_FIELD_IN_METADATA_FILE, "OAuth 2.0");

        // More than one get-token sequence is rejected with NOT_SUPPORTED_ERR instead of being run
        // in order.
        if (m_getTokenSequences.size() > 1)
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, "GetToken sequence is not supported");
        executeSequence(m_getTokenSequences.get(0));
    }

    private void executeSequence(CLAuthentication.CLAuthProfile.CLAuthSequence sequence) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, sequence);
        
        //URL
        String url = sequence.getURL();
        // Placeholders in the URL, such as {{key}}, are filled from the settings before the URI
        // builder is created, using the connection's HTTPS setting.
        url = replaceParametersWithValuesInConnString(url);
        // create URI builder
        CLURIBuilder uriBuilder = m_uriBuilderFactory.create(m_connContext.getUseHttps(), url);
        CLDataRequestBuilder requestBuilder = new CLDataRequestBuilder(sequence.getHttpType(), uriBuilder);

        // body
        String  body = sequence.getBody();
        // An empty body means no body is set on the request. A non-empty body gets its
        // placeholders filled.
        if (!body.isEmpty())
        {
            assert(body.length() > 2);
            body = replaceParametersWithValuesInConnString(body);
            requestBuilder.setBody(body);
        }

        // required parameters
        List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> requiredParameters = sequence.getParameters().get(CLAuthentication.AuthParameterType.PARAM_REQUIRED);
        // Every parameter marked required must exist as a settings key, otherwise
        // MISSING_CONN_SETTINGS names it. A sequence with no required list skips this check.
        if (null != requiredParameters)
        {
            for (CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter param : requiredParameters)
            {
                if (param.isRequired() && !m_authContext.getInputCredentials().containsKey(param.getKey()))
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS,
                            new String[]{param.getKey(), "OAuth 2"});
            }
        }

        //add authorization header to request using encode parameters if needed
        List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> headerParams =
                sequence.getParameters().get(CLAuthentication.AuthParameterType.PARAM_HEADER);
        if (null != headerParams)
        {
            for (CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter param : headerParams)
            {
                String headerValue;
                // For the token header with an encode template, the template is filled and
                // Base64-encoded behind the parameter value used as the scheme. For example, value
                // "Basic" and template "{{a}}:{{b}}" give "Basic " plus the Base64 of the filled
                // pair. Other headers are just filled templates.
                if (param.getKey().equals(m_authContext.getAuthMetadata().getTokenHeaderName()) && !param.getEncodeValue().isEmpty())
                {
                    final String toEncode    = param.getEncodeValue();
                    final String toEncodeFinal = replaceParametersWithValuesInConnString(toEncode);
                    headerValue = encodeAuthorizationValue(param.getValue(), toEncodeFinal);
                }
                else
                {
                    headerValue = replaceParametersWithValuesInConnString(param.getValue());
                }
                requestBuilder.addHeader(new Pair<>(param.getKey(), headerValue));
            }
        }

        // The response is parsed by an unmarshaller given the expiry format and the expected
        // parameters, producing key/value parameters.
        CLDataResponse<List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> response = m_dataMgr.read(requestBuilder.build(),
                m_connContext.getMarshallerFactory().createAuthParamUnmarshaller(
                        m_authContext.getAuthMetadata().getExpiryTimeInfo(),
                        sequence.getParameters().get(CLAuthentication.AuthParameterType.PARAM_EXPECTED)));

        // Expiry is cleared first, so a response without Auth_Expires leaves it null, which
        // isTokenExpired treats as never expired.
        m_expiryTime.set(null);
        for (CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter param : response.getData())
        {
            // The expiry time is kept apart; every other value goes into the credentials
            if (param.getKey().equals("Auth_Expires"))
                m_expiryTime.set(Long.valueOf(param.getValue()));
            else
                m_authContext.getInputCredentials().setProperty(param.getKey(), new Variant(param.getValue()));
        }
    }

    private String replaceParametersWithValuesInConnString(String url) throws ErrorException
    {
        // Matches any text holding a {{...}} pair with at least one character inside; (?s) lets
        // the match span line breaks.
        final String regex = "(?s).*?\\{{2}.+?\\}{2}.*";

        while (url.matches(regex))
        {
            String keyToSearch = url.substring(url.indexOf("{{") +  2, url.indexOf("}}")); 
            Variant value = m_authContext.getInputCredentials().getProperty(keyToSearch);
            if (null == value)
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS,
                        new String[]{keyToSearch, "OAuth 2"});

            // quoteReplacement makes $ and backslash in the value be inserted literally instead of
            // read as group references.
            url = url.replaceFirst("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(value.getString()));
        }
        return url;
    }

    private boolean isTokenExpired()  throws ErrorException
    {
        if (null != m_expiryTime.get())
        {
            // An expiry equal to the current time counts as expired, and the 0 set by
            // notifyTokenExpired always does.
            return m_expiryTime.get() <= System.currentTimeMillis();
        }
        // no known expiry time: the token is treated as still valid
        return false;
    }

    private Pair<CLErrorStatus, CLAuthorizationErrorType> testConnection(CLURIBuilder builder) throws ErrorException
    {
        CLDataRequestBuilder requestBuilder = new CLDataRequestBuilder(HttpType.GET, builder);
        // Overwrite replaces any token header already on the builder. The result pairs the status
        // with an error type that authenticate uses to pick its message.
        requestBuilder.addHeaderWithOverwrite(getAuthorizedHeader());
        requestBuilder.addHeader(getAcceptHeader());
        return m_dataMgr.test(requestBuilder.build());
    }

    /**
     * Returns false for null sequences. Otherwise it returns true when every required parameter of
     * every sequence is a settings key; a sequence with no required list passes.
     */
    private boolean hasRequiredParams(List<CLAuthentication.CLAuthProfile.CLAuthSequence> sequences)
    {
        if (null == sequences)
            return false;

        for (CLAuthentication.CLAuthProfile.CLAuthSequence sequence: sequences)
        {
            List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> requiredParams = sequence.getParameters().get(CLAuthentication.AuthParameterType.PARAM_REQUIRED);
            if (null == requiredParams)
                continue;
            for (CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter param : requiredParams)
            {
                if (param.isRequired() && !m_authContext.getInputCredentials().containsKey(param.getKey()))
                    return false;
            }
        }

        return true;
    }

    /**
     * Renewal is chosen when its required keys are all present. Otherwise a new token is fetched
     * if its keys are present, and if neither set is present it fails with
     * AUTH_MISSING_REQUIRED_PARAM.
     */
    private void doAuthentication () throws ErrorException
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
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_MISSING_REQUIRED_PARAM);
    }
}
