package com.ralrerix.concur.cloud.Concur;

import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;

/**
 * Builds the same URI as the base builder, plus an optional "user" query parameter.
 */
public class ConcurTransformURIBuilder extends CLURIBuilder{
	String m_userParam;
	/**
	 * URI Builder which adds the user query parameter each time build() is called.
	 * @param in_useHttps True iff the URI should use HTTPS.
	 * @param in_baseUrl  The base url to attach the endpoint path to.
	 * @param in_endpoint The endpoint to connect to.
	 * @param user        The value of the user query parameter, or empty for none.
	 * @throws ErrorException 
	 */
	public ConcurTransformURIBuilder(boolean in_useHttps, String in_baseUrl, CLEndpoint in_endpoint, String user) throws ErrorException { 
		super(in_useHttps, in_baseUrl, in_endpoint);
		m_userParam = user;
	}
	
	/**
	 * URI Builder which adds the user query parameter each time build() is called.
	 * @param in_useHttps True iff the URI should use HTTPS.
	 * @param in_baseUrl  The base url to attach the endpoint path to.
	 * @param in_endpoint The endpoint to connect to.
	 * @param user        The value of the user query parameter, or empty for none.
	 * @throws ErrorException 
	 */
	public ConcurTransformURIBuilder(boolean in_useHttps, String in_baseUrl, String in_endpoint, String user) throws ErrorException { 
		super(in_useHttps, in_baseUrl, in_endpoint);
		m_userParam = user;
	}	
	
	
	/**
	 * Copy constructor for clone; it carries the user value so clones still add the parameter.
	 */
	private ConcurTransformURIBuilder(ConcurTransformURIBuilder in_builder) { super(in_builder); m_userParam = in_builder.m_userParam;}
	
	@Override
	public URI build() throws ErrorException {
		try
		{
			// The URI is rebuilt from its parts so the user parameter can be added after the
			// exclusive query parameters.
			URIBuilder builder = new URIBuilder();
			builder.setScheme(m_scheme);
			builder.setHost(m_host);
			builder.setPath(m_path);
			builder.setPort(m_port);
			
			for(Map.Entry<String, String> x : m_exclusiveQueryParams.entrySet()) {
				// setParameter replaces any earlier value with the same name, so each key appears
				// once.
				builder.setParameter(x.getKey(), x.getValue());
			}	
			
			if(null != m_userParam && !m_userParam.isEmpty()){
				// Added last, so it overrides an exclusive parameter also named "user". Null or
				// empty adds nothing.
				builder.setParameter("user", m_userParam);
			}

			return builder.build();
		}
		catch (URISyntaxException ex)
		{
			throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.URI_BUILDING_ERR, ex.getMessage(), ex);
		}
	}
	
	@Override
	public CLURIBuilder clone() {
		return new ConcurTransformURIBuilder(this);
	}
}
