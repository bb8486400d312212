/*
 * Signs HTTP requests with an OAuth 1.0 HMAC-SHA1 Authorization header and obtains or renews the
 * access token when needed. authenticate tests the supplied credentials with a signed GET and, on
 * failure, runs a renew or get-token sequence from the auth metadata, then tests again. authorize
 * lets one thread at a time refresh an expired token and then builds a new header for each
 * request. Each header is built by getBaseString: it gathers the oauth_ parameters, signs the
 * method, the normalized URL and the sorted parameters, and adds the signature. Tokens, secrets
 * and expiry returned by a sequence are written back into the shared input credentials and
 * m_expiryTime, where later signing reads them.
 */
package com.ralrerix.marketo.cloud.core.authentication;

import com.ralrerix.marketo.cloud.core.CLConnectionContext;
import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.config.mdef.HttpType;
import com.ralrerix.marketo.cloud.core.data.CLDataRequest;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLDataResponse;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication.AuthParameterType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication.AuthProfileSequenceType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication.AuthenticationType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile.CLAuthSequence;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter;
import com.ralrerix.marketo.cloud.core.exceptions.CLAuthorizationErrorType;
import com.ralrerix.marketo.cloud.core.exceptions.CLErrorStatus;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.dsi.core.utilities.Variant;
import com.ralrerix.marketo.shaded.google.common.base.Strings;
import com.ralrerix.marketo.shaded.google.common.base.Throwables;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CLOAuth1 extends CLAuthenticator {

	private final CLURIBuilderFactory m_uriBuilderFactory;
	private final CLConnectionContext m_connContext;
	/**
	 * Each of these holds the sequences of the OAUTH_1 profile of matching type, or stays null
	 * when the metadata has no such profile; hasRequiredParams, renewToken and getToken all handle
	 * the null.
	 */
	private final List<CLAuthSequence> m_getTokenSequences;
	private final List<CLAuthSequence> m_renewTokenSequences;
	private final String m_authorizationPrefix;
	/**
	 * Expiry in milliseconds as produced by the expiry converter or unmarshaller; executeSequence
	 * resets it to null before reading a response, and notifyTokenExpired sets it to 0.
	 */
	private final AtomicReference<Long> m_expiryTime = new AtomicReference<>();
	/**
	 * Starts as HMAC-SHA1 and is overwritten by getSignatureMethod when a SignatureMethod
	 * credential exists; getOauthSignature checks it afterwards, so the two must run in that
	 * order.
	 */
	private String m_signatureMethod;

	public CLOAuth1(ICLAuthenticationContext authContext, CLConnectionContext connContext) throws ErrorException {
		super(connContext, authContext);
		m_uriBuilderFactory = connContext.getURIBuilderFactory();
		m_connContext = connContext;
		m_signatureMethod= "HMAC-SHA1";

		List<CLAuthSequence> getTokenSequences = null;
		List<CLAuthSequence> renewTokenSequences = null;

		// A later profile of the same type replaces an earlier one; any other profile types are
		// ignored.
		for (CLAuthProfile authProfile : m_authContext.getAuthMetadata().getAuthProfiles().get(AuthenticationType.OAUTH_1)) {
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

		String tokenType = m_authContext.getAuthMetadata().getTokenType();
		// A null or empty token type gives an empty prefix.
		if (Strings.isNullOrEmpty(tokenType)) {
			// The prefix is the token type followed by a single space, so "Bearer" and "Bearer "
			// both become "Bearer ".
			m_authorizationPrefix = "";
		} else if (!tokenType.endsWith(" ")) {
			m_authorizationPrefix = tokenType + " ";
		} else {
			m_authorizationPrefix = tokenType;
		}
	}
		

	@Override
	public void authenticate(final CLURIBuilder uriBuilder) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, uriBuilder);

		// This branch runs when Auth_AccessToken is absent while the token secret, client ID and
		// client secret are all present; the new token is tested once, and failure is reported
		// with the error status name.
		if (!m_authContext.getInputCredentials().containsKey("Auth_AccessToken") && m_authContext.getInputCredentials().containsKey("Auth_AccessTokenSecret")
			&& m_authContext.getInputCredentials().containsKey("Auth_Client_ID") && m_authContext.getInputCredentials().containsKey("Auth_Client_Secret")) {
			// No access token was provided: obtain one, then verify it with a test call.

			try {
				doAuthentication();
			} catch (ErrorException e) {
				LogUtilities.logDebug("Failed to get a new token", m_logger);
				throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.GET_TOKEN_ERR, e.getMessageKeyOrText(), e);
			}

			CLErrorStatus errorStatus = testConnection(uriBuilder).key();
			if (CLErrorStatus.SUCCESS != errorStatus) {
				LogUtilities.logDebug("Tested the new token and failed to connect", m_logger);
				throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_CONN_SETTINGS, errorStatus.name());
			}
		} else {
			// A supplied expiry string is converted to milliseconds with the metadata's expiry
			// format, so authorize can tell when the provided token needs renewing.
			if (m_authContext.getInputCredentials().containsKey("Auth_Expires")) {
				String expires = m_authContext.getInputCredentials().getProperty("Auth_Expires").getString();
				m_expiryTime.set(JsonAuthParamUnmarshaller.ExpiryTimeConverter.create(m_authContext.getAuthMetadata().getExpiryTimeInfo()).toMilliseconds(expires));
			}

			// Check the provided token with a test call; on failure attempt to get/renew it.
			Pair<CLErrorStatus, CLAuthorizationErrorType> testResult = testConnection(uriBuilder);
			if (CLErrorStatus.SUCCESS != testResult.key()) {
				LogUtilities.logDebug("Tested the provided token and failed to connect", m_logger);

				try {
					doAuthentication();
				} catch (ErrorException e) {
					LogUtilities.logDebug("Failed to get/renew a token", m_logger);
					// The error key follows the first test's failure type: an expired token
					// reports a renew error, and any other type reports an invalid token.
					switch (testResult.value()) {
					case TOKEN_EXPIRED:
						throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RENEW_TOKEN_ERR, e.getMessageKeyOrText());
					default:
						throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.AUTH_INVALID_TOKEN, e.getMessageKeyOrText(), e);
					}
				}

				// The second test signs with the token and secret that doAuthentication wrote into
				// the input credentials.
				CLErrorStatus errorStatus = testConnection(uriBuilder).key();
				if (CLErrorStatus.SUCCESS != errorStatus) {
					LogUtilities.logDebug("Tested the new token and failed to connect", m_logger);
					throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_NEW_TOKEN, errorStatus.name());
				}
			}
		}
	}


	/**
	 * Supplies the oauth_token pair; a missing Auth_AccessToken credential is reported as a
	 * missing connection setting.
	 */
	private Pair<String, String> getAuthorizedTokenHeader() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
		Variant token = m_authContext.getInputCredentials().getProperty("Auth_AccessToken");
		if (null != token) {
			return new Pair<>("oauth_token", token.getString());
		} else {
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{"Auth_AccessToken", "OAuth 1"});
		}
	}


	/**
	 * Supplies oauth_consumer_key from Auth_Client_ID, with the same missing-setting error.
	 */
	private Pair<String, String> getAuthorizedClientIdHeader() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
		Variant token = m_authContext.getInputCredentials().getProperty("Auth_Client_ID");
		if (null != token) {
			return new Pair<>("oauth_consumer_key", token.getString());
		} else {
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{"Auth_Client_ID", "OAuth 1"});
		}
	}

	private Pair<String, String> getSignatureMethod() {
		LogUtilities.logFunctionEntrance(m_logger);
		Variant signatureMethod = m_authContext.getInputCredentials().getProperty("SignatureMethod");
		if (null != signatureMethod) {
			m_signatureMethod = signatureMethod.getString();
			return new Pair<>("oauth_signature_method", signatureMethod.getString());
		} else {
			return new Pair<>("oauth_signature_method", m_signatureMethod);
		}
	}

	/**
	 * Epoch seconds plus a random int from the full int range, so the value may be negative; it
	 * changes from call to call, so every signed request carries a new nonce.
	 */
	private Pair<String, String> getNonce() {

		long nonce = System.currentTimeMillis() / 1000 + new Random().nextInt();
		LogUtilities.logFunctionEntrance(m_logger);

		return new Pair<String, String>("oauth_nonce", String.valueOf(nonce));
	}

	private Pair<String, String> getTimestamp() {
		long timestamp = System.currentTimeMillis() / 1000;
		return new Pair<String, String>("oauth_timestamp", String.valueOf(timestamp));
	}

	/**
	 * Turns form encoding from URLEncoder into RFC 3986 percent-encoding: '+' becomes %20, '*'
	 * becomes %2A and %7E goes back to '~'. Example: "a b*~" encodes to "a+b*%7E", which this loop
	 * turns into "a%20b%2A~".
	 */
	private String encode(String value) {
		String encodedString = null;
		try {
			encodedString = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder buffer = new StringBuilder(encodedString.length());
		for (int i = 0; i < encodedString.length(); i++) {
			char ch = encodedString.charAt(i);
			if (ch == '*') {
				buffer.append("%2A");
			} else if (ch == '+') {
				buffer.append("%20");
			} else if (ch == '%' && (i + 1) < encodedString.length() && encodedString.charAt(i + 1) == '7'
					&& encodedString.charAt(i + 2) == 'E') {
				buffer.append('~');
				i += 2;
			} else {
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}

	/**
	 * Builds the parameter part of the signature base string: pairs are sorted by name and then by
	 * value, each side is encoded and joined as name=value with '&', and the whole string is
	 * encoded once more. Example: [(b,2),(a,1)] gives "a=1&b=2", returned as "a%3D1%26b%3D2". The
	 * sort reorders the list it is given.
	 */
	private String encodeHeader(ArrayList<Pair<String, String>> baseStringList) {
		String baseString = "";
		baseStringList.sort(new Comparator<Pair<String, String>>() {
			@Override
			public int compare(Pair<String, String> nameAndValue1, Pair<String, String> nameAndValue2) {
				int rc = nameAndValue1.key().compareTo(nameAndValue2.key());
				if (rc == 0) {
					rc = nameAndValue1.value().compareTo(nameAndValue2.value());
				}
				return rc;
			}
		});

		for (Pair<String, String> nameAndValue : baseStringList) {
			if (!baseString.equals("")) {
				baseString += "&";
			}
			baseString += encode(nameAndValue.key()) + "=" + encode(nameAndValue.value());
		}

		return encode(baseString);
	}

	/**
	 * The encoded signature from generateSignature is decoded back to plain Base64 here, because
	 * encodeHeader encodes every value when it builds the header. A missing client or token
	 * secret, or any method other than HMAC-SHA1, raises MISSING_CONN_SETTINGS.
	 */
	private Pair<String, String> getOauthSignature(String baseString)throws ErrorException, UnsupportedEncodingException {
		String oauthSignature;
		LogUtilities.logFunctionEntrance(m_logger);
		Variant consumerSecret = m_authContext.getInputCredentials().getProperty("Auth_Client_Secret");
		Variant tokenSecret = m_authContext.getInputCredentials().getProperty("Auth_AccessTokenSecret");
		if (null != consumerSecret && null != tokenSecret && m_signatureMethod.equals("HMAC-SHA1")) {
			oauthSignature = generateSignature(baseString, consumerSecret.getString(), tokenSecret.getString());
			oauthSignature = URLDecoder.decode(oauthSignature, "UTF-8");
			return new Pair<>("oauth_signature", oauthSignature);
		} else {
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{"Auth_Client_ID","OAuth 1"});
		}
	}

	/**
	 * The HMAC key is the encoded consumer secret and encoded token secret joined by '&'. The MAC
	 * of the UTF-8 base string is Base64 encoded and then percent-encoded. Checked exceptions are
	 * rethrown unchecked through Throwables.propagate.
	 */
	private String generateSignature(String baseString, String consumerSecret, String tokenSecret) {
		String signature = null;
		try {
			String secretString = encode(consumerSecret) + '&' + encode(tokenSecret);

			SecretKeySpec key = new SecretKeySpec((secretString).getBytes("UTF-8"), "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(key);

			byte[] bytes = mac.doFinal(baseString.getBytes("UTF-8"));
			signature = encode(Base64.getEncoder().encodeToString(bytes).toString());
		} catch (Exception e) {
			Throwables.propagate(e);
		}
		return signature;
	}

	/**
	 * Returns the pairs for the Authorization header: the six oauth_ parameters in insertion
	 * order, followed by oauth_signature. The query parameters are signed but are not put into the
	 * header.
	 */
	private ArrayList<Pair<String, String>> getBaseString(HttpType httpType, URI httpUri) throws ErrorException {
		ArrayList<Pair<String, String>> baseStringList = new ArrayList<Pair<String, String>>();
		baseStringList.add(getAuthorizedClientIdHeader());
		baseStringList.add(getNonce());
		baseStringList.add(getSignatureMethod());
		baseStringList.add(getTimestamp());
		baseStringList.add(getAuthorizedTokenHeader());
		baseStringList.add(new Pair<String, String>("oauth_version", "1.0"));

		// The copy is the one that gets sorted and extended with query parameters, so the header
		// list keeps its own order and content.
		ArrayList<Pair<String, String>> baseStringListWithParameter = new ArrayList<Pair<String, String>>();
		baseStringListWithParameter.addAll(baseStringList);
		parseGetParameter(httpUri.toString(), baseStringListWithParameter);

		// The base string is the HTTP method, the encoded normalized URL and the encoded sorted
		// parameters, joined by '&'.
		String baseString = httpType + "&" + encode(constructRequestURL(httpUri.toString())) + "&"
				+ encodeHeader(baseStringListWithParameter);

		try {
			baseStringList.add(getOauthSignature(baseString));
		} catch (UnsupportedEncodingException e1) {
			Throwables.propagate(e1);
		}

		return baseStringList;
	}

	/**
	 * Splits the query after the first '?' at '&' and appends each decoded pair to the list it is
	 * given; a URI without '?' leaves the list unchanged.
	 */
	private void parseGetParameter(String httpUri, ArrayList<Pair<String, String>> baseStringList) {
		int startPos = httpUri.indexOf("?");
		if (-1 != startPos) {
			httpUri.split("&");
			// Each "name=value" pair in the query is URL-decoded and split at its first '='; a pair
			// without '=' is added with an empty value.
			String[] getParameters = httpUri.substring(startPos + 1).split("&");
			try {
				for (String param : getParameters) {
					String[] getParameter = param.split("=", 2);
					if (getParameter.length == 2) {
						baseStringList.add(new Pair<String, String>(URLDecoder.decode(getParameter[0], "UTF-8"),
								URLDecoder.decode(getParameter[1], "UTF-8")));
					} else {
						baseStringList.add(new Pair<String, String>(URLDecoder.decode(getParameter[0], "UTF-8"), ""));
					}
				}
			} catch (UnsupportedEncodingException e) {
				Throwables.propagate(e);
			}
		}
	}

	/**
	 * Sends a signed GET to the given URI builder; the overwrite keeps only one Authorization
	 * header. It returns the status and failure type that authenticate uses to choose its next
	 * step and error.
	 */
	private Pair<CLErrorStatus, CLAuthorizationErrorType> testConnection(final CLURIBuilder uriBuilder) throws ErrorException {
		CLDataRequestBuilder requestBuilder = new CLDataRequestBuilder(HttpType.GET, uriBuilder);
		requestBuilder.addHeaderWithOverwrite(getHeaders(requestBuilder.getMethod(), requestBuilder.getUri()));

		return m_dataMgr.test(requestBuilder.build());
	}

	private Pair<String, String> getHeaders(HttpType httpType, URI httpUri) throws ErrorException {

		ArrayList<Pair<String, String>> baseStringList = getBaseString(httpType, httpUri);

		return new Pair<>("Authorization", "OAuth " + encodeHeader(baseStringList, ","));
	}

	/**
	 * Wraps each value in quotes and joins the pairs with the separator; the closing quote of one
	 * pair is written just before the next separator. Example: [(a,1),(b,2)] with "," gives
	 * a="1",b="2". An empty list gives an empty string.
	 */
	private String encodeHeader(ArrayList<Pair<String, String>> baseStringList, String separator) {
		StringBuilder baseString = new StringBuilder();

		for (Pair<String, String> nameAndValue : baseStringList) {
			if (baseString.length() != 0) {
				baseString.append("\"");
				baseString.append(separator);
			}
			baseString.append(encode(nameAndValue.key())).append("=");
			baseString.append("\"");
			baseString.append(encode(nameAndValue.value()));
		}

		if (baseString.length() != 0) {
			baseString.append("\"");
		}

		return baseString.toString();
	}

	private String constructRequestURL(String httpUri) {

		int index = httpUri.indexOf("?");
		if (-1 != index) {
			httpUri = httpUri.substring(0, index);
		}
		int protocolIndex = 8; //https://
							
		int slashIndex = httpUri.indexOf("/", protocolIndex);

		String authority = httpUri.substring(0, slashIndex).toLowerCase();

		// default port must be removed
		int portIndex = authority.indexOf(":", protocolIndex);
		if (-1 != portIndex) {
			// Only :80 under http and :443 under https are removed; any other port stays.
			if (authority.startsWith("http://") && authority.endsWith(":80")) {
				authority = authority.substring(0, portIndex);
			} else if (authority.startsWith("https://") && authority.endsWith(":443")) {
				authority = authority.substring(0, portIndex);
			}
		}

		StringBuilder requestUrl = new StringBuilder();
		requestUrl.append(authority).append(httpUri.substring(slashIndex));

		return requestUrl.toString();
	}

	@Override
	public CLDataRequest authorize(CLDataRequest dataRequest) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, dataRequest);

		// The lock lets only one thread at a time check and refresh the token, so concurrent calls
		// do not each run a token sequence.
		synchronized (this) {
			if (isTokenExpired(m_expiryTime)) {
				try {
					LogUtilities.logDebug("Token expired and attempt to get/renew the token", m_logger);
					doAuthentication();
				} catch (ErrorException e) {
					LogUtilities.logDebug("Failed to get/renew token", m_logger);
					throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.RENEW_TOKEN_ERR, e.getMessageKeyOrText());
				}
			}
		}

		// The header is built outside the lock and signed for this request's own method and URI.
		return dataRequest.addHeader(getHeaders(dataRequest.getMethod(), dataRequest.getUri()));
	}

	@Override
	public void notifyTokenExpired(String authHeaderVaue) {
		if (authHeaderVaue.contains("oauth_token=\"" + encode(m_authContext.getInputCredentials().getProperty("Auth_AccessToken").getString()) + "\"")) {
			m_expiryTime.set(0L);
		}
	}

	/**
	 * Returns false for a null list. Sequences without a required list are skipped, and only
	 * parameters marked required must be present in the input credentials; an empty list passes.
	 */
	private boolean hasRequiredParams(List<CLAuthSequence> sequences) {
		if (null == sequences) {
			return false;
		}
		for (CLAuthSequence sequence : sequences) {
			List<CLParameter> requiredParams = sequence.getParameters().get(AuthParameterType.PARAM_REQUIRED);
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
	 * Renewal is tried first; getting a new token is the fallback when the renew sequences lack
	 * required credentials.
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

	/**
	 * Only the first renew sequence is executed.
	 */
	private void renewToken() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
		if (null == m_renewTokenSequences) {
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NO_RENEW_TOKEN_SEQUENCE);
		}
		executeSequence(m_renewTokenSequences.get(0));
	}

	private void getToken() throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger);
		if (null == m_getTokenSequences) {
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_FIELD_IN_METADATA_FILE, "OAuth 1.0");
		}
		// A get-token profile with more than one sequence is rejected.
		if (m_getTokenSequences.size() > 1) {
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, "GetToken sequence is not supported");
		}

		executeSequence(m_getTokenSequences.get(0));
	}

	/**
	 * Runs one token sequence as an HTTP request whose URL, body and header values have
	 * placeholders filled from the connection settings. The response is unmarshalled into the
	 * expected parameters and stored for later signing.
	 */
	private void executeSequence(CLAuthSequence sequence) throws ErrorException {
		LogUtilities.logFunctionEntrance(m_logger, sequence);
		String urlString = replaceParametersWithValuesInConnString(sequence.getURL(), "OAuth 1.0");
		CLURIBuilder uriBuilder = m_uriBuilderFactory.create(m_connContext.getUseHttps(), urlString);
		CLDataRequestBuilder requestBuilder = new CLDataRequestBuilder(sequence.getHttpType(), uriBuilder);
		String strBody = sequence.getBody();
		if (!strBody.isEmpty()) {
			assert (strBody.length() > 2);
			strBody = replaceParametersWithValuesInConnString(strBody, "OAuth 1.0");
			requestBuilder.setBody(strBody);
		}

		// Here every listed required key must be present, whether or not it is marked required,
		// unlike the check in hasRequiredParams.
		List<CLParameter> requiredParams = sequence.getParameters().get(AuthParameterType.PARAM_REQUIRED);
		if (null != requiredParams) {
			for (CLParameter param : requiredParams) {
				if (!m_authContext.getInputCredentials().containsKey(param.getKey())) {
					throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.MISSING_CONN_SETTINGS, new String[]{param.getKey(), "OAuth 1"});
				}
			}
		}

		List<CLParameter> headers = sequence.getParameters().get(AuthParameterType.PARAM_HEADER);
		if (null != headers) {
			for (CLParameter clParam : headers) {
				String value;

				// For the token header, a non-empty encode value has its placeholders filled and
				// is combined with the header value by encodeAuthorizationValue; other headers
				// only get placeholder substitution.
				if (clParam.getKey().equals(m_authContext.getAuthMetadata().getTokenHeaderName())
						&& !clParam.getEncodeValue().isEmpty()) {
					String encodedValue = replaceParametersWithValuesInConnString(clParam.getEncodeValue(), "OAuth 1.0");
					value = encodeAuthorizationValue(clParam.getValue(), encodedValue);
				} else {
					value = replaceParametersWithValuesInConnString(clParam.getValue(), "OAuth 1.0");
				}

				requestBuilder.addHeader(new Pair<String, String>(clParam.getKey(), value));
			}
		}

		CLDataResponse respond = m_dataMgr.read(
				requestBuilder.build(),
				m_connContext.getMarshallerFactory().createAuthParamUnmarshaller(
						m_authContext.getAuthMetadata().getExpiryTimeInfo(), sequence.getParameters().get(AuthParameterType.PARAM_EXPECTED))
				);

		// Clearing first means a response without Auth_Expires leaves no expiry from the previous
		// token.
		m_expiryTime.set(null);
		for (CLParameter clParam : (List<CLParameter>) respond.getData()) {
			if (clParam.getKey().equals("Auth_Expires")) {
				m_expiryTime.set(Long.valueOf(clParam.getValue()));
				continue;
			}
			// Every other returned parameter overwrites the credential of the same key, so later
			// signing uses the new token and secret.
			m_authContext.getInputCredentials().setProperty(clParam.getKey(), new Variant(clParam.getValue()));
		}
	}
}
