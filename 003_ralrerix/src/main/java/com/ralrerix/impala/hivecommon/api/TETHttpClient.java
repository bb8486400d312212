/*
 * Collects Thrift request bytes from write, sends them as one HTTP POST on flush, and serves the
 * reply to read. When an HttpClient is supplied, flush goes through flushUsingHttpClient, which
 * reads the whole body into memory and turns a non-200 status into a retry, token-expiration or
 * generic transport exception. With only a URL, flush uses HttpURLConnection and read pulls from
 * the live stream. Both paths share the request buffer, m_inputStream and m_settings (user agent,
 * custom headers, OAuth flag). Calls must run write, then flush, then read; close drops the
 * current reply stream.
 */
package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.hivecommon.exceptions.TEHttpRetryException;
import com.ralrerix.impala.hivecommon.exceptions.TETokenExpirationException;
import com.ralrerix.impala.jdbc42.internal.apache.http.Header;
import com.ralrerix.impala.jdbc42.internal.apache.http.HeaderIterator;
import com.ralrerix.impala.jdbc42.internal.apache.http.HttpEntity;
import com.ralrerix.impala.jdbc42.internal.apache.http.HttpHost;
import com.ralrerix.impala.jdbc42.internal.apache.http.HttpResponse;
import com.ralrerix.impala.jdbc42.internal.apache.http.client.HttpClient;
import com.ralrerix.impala.jdbc42.internal.apache.http.client.methods.HttpPost;
import com.ralrerix.impala.jdbc42.internal.apache.http.entity.ByteArrayEntity;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.THttpClient;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TTransportException;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class TETHttpClient extends THttpClient {

	private URL m_url = null;
	/**
	 * Holds every write until the next flush, which copies and then resets it, so each POST
	 * carries exactly the bytes written since the previous flush.
	 */
	private final ByteArrayOutputStream m_requestBuffer = new ByteArrayOutputStream();
	/**
	 * Reply stream for read; it is null until a flush succeeds and is set back to null by close.
	 */
	private InputStream m_inputStream = null;
	/**
	 * Zero leaves the HttpURLConnection default in place, because flush applies only positive
	 * values; the same holds for m_readTimeout.
	 */
	private int m_connectTimeout = 0;
	private int m_readTimeout = 0;    

	private static final String THRIFT_SERVER_ERROR_HEADER = "X-ThriftServer-Error-Message";
	private static final String TOKEN_EXP_HEADER_MISSING_MSG = "Authorization related error response returned, but no token expired message received";
	private static final String UNKNOWN_HEADER_ERR_MSG = "Unknown";
	private static final String TOKEN_ERR_STR = "token";
	private static final String TOKEN_EXPIRE_ERR_STR = "expire";
	/**
	 * Exclusive upper limit, with 400 as the lower limit, of the statuses that handleErrorResponse
	 * routes to header-based error messages.
	 */
	private static final int HTTP_THRIFT_ERR_CODE_UPPER_BOUND = 600;

	private final HttpClient m_client;
	private final HttpHost m_host;
	private TEHTTPSettings m_settings;
	private ILogger m_logger;

	/**
	 * Create a TETHttpClient for communicating with the given URL.
	 *
	 * This will not establish the connection.
	 * @throws TTransportException 
	 */
	public TETHttpClient(String url) throws TTransportException {
		super(url);
		try {
			m_url = new URL(url);
			// Without an HttpClient, every flush takes the HttpURLConnection path.
			m_client = null;
			m_host = null;
			m_settings = new TEHTTPSettings();
		} catch (IOException iox) {
			throw new TTransportException(iox);
		}
	}

	public TETHttpClient(String url, HttpClient client, TEHTTPSettings settings, ILogger logger) throws TTransportException {
		super(url, client);
		try {
			m_logger = logger;
			m_url = new URL(url);
			m_client = client;
			m_host = new HttpHost(m_url.getHost(), -1 == m_url.getPort() ? m_url.getDefaultPort() : m_url.getPort(), m_url.getProtocol());
			m_settings = settings;
		} catch (IOException iox) {
			throw new TTransportException(iox);
		}
	}

	public void close() {
		if (null != m_inputStream) {
			try {
				m_inputStream.close();
			} catch (IOException ioe) {
				LogUtilities.logWarning(ioe, m_logger);
			}
			m_inputStream = null;
		}
	}
	
	public static String extractThriftHeaderError(HttpResponse response) {
        return extractThriftHeaderError(response, false);
	}

	/**
	 * Uses the X-ThriftServer-Error-Message header value when present; otherwise the text depends
	 * on isOAuthError. For example, a 500 reply without the header gives "HTTP Response code: 500,
	 * Error message: Unknown".
	 */
	public static String extractThriftHeaderError(HttpResponse response, boolean isOAuthError) {
	        
		Header thriftErrHeader = response.getFirstHeader(THRIFT_SERVER_ERROR_HEADER);
		String thriftHeaderErrorMsg;
		
		if(null != thriftErrHeader) {
			thriftHeaderErrorMsg = thriftErrHeader.getValue();
		} else {
            if(isOAuthError) {
	            thriftHeaderErrorMsg = TOKEN_EXP_HEADER_MISSING_MSG;
            } else {
            	thriftHeaderErrorMsg = UNKNOWN_HEADER_ERR_MSG;
            }
		}

		return createResponseErrorMessage(response, thriftHeaderErrorMsg);
	}

	public void flush() throws TTransportException {
		if (null != m_client) {
			flushUsingHttpClient();
			return;
		}
		
		// The buffer is copied and reset before sending, so a failed request leaves no stale bytes
		// to be prepended to the next call's data.
		byte[] data = m_requestBuffer.toByteArray();
		m_requestBuffer.reset();

		try {
			HttpURLConnection connection = (HttpURLConnection)m_url.openConnection();
			if (m_connectTimeout > 0) {
				connection.setConnectTimeout(m_connectTimeout);
			}
			if (m_readTimeout > 0) {
				connection.setReadTimeout(m_readTimeout);
			}
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-thrift");
			connection.setRequestProperty("Accept", "application/x-thrift");
			connection.setRequestProperty("User-Agent", m_settings.m_userAgentEntry);

			// Custom headers are set after the defaults, and setRequestProperty overwrites, so a
			// custom User-Agent or Content-Type replaces the value above.
			if(null != m_settings.getCustomHeaders()) {
				for(Map.Entry<String, String> header : m_settings.getCustomHeaders().entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());			
				}
			}

			connection.setDoOutput(true);
			connection.connect();
			connection.getOutputStream().write(data);      
		
			int responseCode = connection.getResponseCode();
			// Any status other than 200 fails here, without the retry or token handling of the
			// HttpClient path.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new TTransportException("HTTP Response code: " + responseCode);
			}
			// The reply stays on the open connection and is pulled lazily by later read calls.
			m_inputStream = connection.getInputStream();
		} catch (IOException iox) {
			throw new TTransportException(iox);
		}

	}

	/**
	 * An end-of-stream result of -1 becomes an exception instead of being returned, so callers
	 * must not ask for more bytes than the reply holds.
	 */
	public int read(byte[] buf, int off, int len) throws TTransportException {
		if (m_inputStream == null) {
			throw new TTransportException("Response buffer is empty, no request.");
		}
		try {
			int ret = m_inputStream.read(buf, off, len);
			if (ret == -1) {
				throw new TTransportException("No more data available.");
			}
			return ret;
		} catch (IOException iox) {
			throw new TTransportException(iox);
		}
	}

	/**
	 * Stored for the HttpURLConnection path of flush and also passed to the superclass.
	 */
	public void setConnectTimeout(int timeout) {
		m_connectTimeout = timeout;
		super.setConnectTimeout(timeout);
	}

	/**
	 * The headers live in m_settings and are applied to every later flush, on both paths.
	 */
	public void setCustomHeaders(Map<String, String> customHeaders) {
		m_settings.setCustomHeaders(customHeaders);
	}

	public void setCustomHeader(String headerKey, String headerValue) {
		m_settings.addCustomHeader(headerKey, headerValue);
	}

	public void setReadTimeout(int timeout) {
		m_readTimeout = timeout;
		super.setReadTimeout(timeout);
	}

	public void write(byte[] buf, int off, int len) {
		m_requestBuffer.write(buf, off, len);      
	}

	private HttpPost buildPostRequest(byte[] data) {
		// getFile keeps the path and query, for example "/cliservice?a=1"; the host travels
		// separately as m_host in execute.
		HttpPost post = new HttpPost(m_url.getFile());
		post.setHeader("Content-Type", "application/x-thrift");
		post.setHeader("Accept", "application/x-thrift");
		post.setHeader("User-Agent", m_settings.m_userAgentEntry);

		if(null != m_settings.getCustomHeaders()) {
			for(Map.Entry<String, String> header : m_settings.getCustomHeaders().entrySet()) {
				post.setHeader(header.getKey(), header.getValue());			
			}
		}

		post.setEntity(new ByteArrayEntity(data));
		return post;
	}
	
	/**
	 * Closing a streaming entity's content lets its connection be released; a null or
	 * non-streaming entity needs nothing.
	 */
	private static void consume(final HttpEntity entity) throws IOException {
	    if (entity == null) {
	        return;
	    }
	    if (entity.isStreaming()) {
	        final InputStream inStream = entity.getContent();
	        if (inStream != null) {
	            inStream.close();
	        }
	    }
	}

	private static String createResponseErrorMessage(HttpResponse response, String headerErrorMessage) {

		return "HTTP Response code: " + response.getStatusLine().getStatusCode() + ", Error message: ".
				concat(headerErrorMessage);
	}

	private void flushUsingHttpClient() throws TTransportException {
		if (null == m_client) {
			throw new TTransportException("Null HttpClient, aborting.");
		}

		byte[] data = m_requestBuffer.toByteArray();
		m_requestBuffer.reset();

		// Create connection object, send request and get response
		InputStream wrappedIs = null;
		HttpPost post = null;
		try {
			post = buildPostRequest(data);
			HttpResponse response = m_client.execute(m_host, post);
			int responseCode = response.getStatusLine().getStatusCode();

			// The stream is obtained before the status check so the finally block can close it on
			// the error paths too.
			wrappedIs = response.getEntity().getContent();

			// handleErrorResponse throws for every status it is given, so the body is buffered
			// only for 200.
			if (responseCode != 200) {
				handleErrorResponse(response);
			}

			// Read the responses
			byte[] buf = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len;
			// Reads in 1024-byte chunks until end of stream; the body is held in memory so the
			// connection can be released in finally before read is ever called.
			do {
				len = wrappedIs.read(buf);
				if (len > 0) {
					baos.write(buf, 0, len);
				}
			} while (-1 != len);
			try {
                consume(response.getEntity());
            } catch (IOException iox) {
                // ignored, the response has already been read
            }
			m_inputStream = new ByteArrayInputStream(baos.toByteArray());
		} catch (IOException iox) {
			// Aborting cancels the request and its connection before the error is rethrown.
			if (null != post)
				post.abort();
			// Recast from IOException to TTransportException
			throw new TTransportException(iox);
		}
		finally {
			if (null != wrappedIs) {
				try {
					wrappedIs.close();
				} catch (IOException iox) {
					throw new TTransportException(iox);
				}
			}
			if(null != post) {
				// Runs on both success and failure, after a successful body has already been
				// copied into m_inputStream.
				post.releaseConnection();
			}
		}
	}
	private void handleErrorResponse(HttpResponse response)
			throws TTransportException {

		int responseCode = response.getStatusLine().getStatusCode();
		// Statuses 503 and 429 become a retry exception, 400 to 599 go to header parsing, and
		// anything else, such as 302 or 204, gets a message with the code only.
		if (responseCode == 503 || 
				responseCode == 429 ) {

			throw new TEHttpRetryException(response);
		} else if(responseCode < HTTP_THRIFT_ERR_CODE_UPPER_BOUND && 
				responseCode >= 400){

			handleHeaderErrorMessage(response);
		} else {
			throw new TTransportException("HTTP Response code: " + responseCode);
		}
	}

	private void handleHeaderErrorMessage(HttpResponse response)
			throws TTransportException {

		boolean isOAuthResponse = false;

		// Token handling applies only when the settings enable OAuth and the status is 400, 401 or
		// 403; otherwise the header message is used as it is.
		if(m_settings.m_isOAuth) {
			isOAuthResponse = isAuthenticationError(response.getStatusLine().getStatusCode());
		}

		// handleTokenExpirationError throws when it finds an expiry header; if none matches,
		// control falls through to the generic message below.
		if(isOAuthResponse) {
			handleTokenExpirationError(response);
		}

		throw new TTransportException(extractThriftHeaderError(response, isOAuthResponse));
	}

	private static void handleTokenExpirationError(HttpResponse response)
			throws TETokenExpirationException {

		// Every header value is checked, not just the Thrift error header. Matching is
		// case-sensitive, so "token has expired" matches but "Token Expired" does not.
		HeaderIterator headerIterator = response.headerIterator();
		while(headerIterator.hasNext()) {
			Header tempHeader = headerIterator.nextHeader();
			if(tempHeader.getValue().contains(TOKEN_ERR_STR) && 
					tempHeader.getValue().contains(TOKEN_EXPIRE_ERR_STR)) {

				throw new TETokenExpirationException(createResponseErrorMessage(response, tempHeader.getValue()));
			}
		}
	}

	private boolean isAuthenticationError(int statusCode) {
		boolean isAuthError;

		switch(statusCode) {	
		case 400 :
		case 401 :
		case 403 :
			isAuthError = true;
			break;
		default :
			isAuthError = false;
		}

		return isAuthError;
	}
}
