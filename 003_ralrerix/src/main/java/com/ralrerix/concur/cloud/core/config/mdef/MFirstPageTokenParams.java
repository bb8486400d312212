package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

//
// Whenever this section exists the Endpoint entry is required.
//
@JsonIgnoreProperties (ignoreUnknown = true)
public class MFirstPageTokenParams
{
	// The type of accept that we use on the connection.  Default is JSON.
	public AcceptType m_acceptType;

	// The endpoint used on the initial page reset query.
	public String m_endpoint;
	
	// The search tag element name for the first page token.
	@JsonProperty("SvcRespAttr_TokenPath")
	public String m_svcRespAttrTokenPath;
	
	// The URL transformation rule for use in the service.
	@JsonProperty("URLTransformRule")
	public String m_urlTransformRule;
	
	
	// Endpoint is required, so Jackson fails when it is missing. A missing Accept falls back to
	// JSON; token path and transform rule start empty and are filled in after construction.
	@JsonCreator
	MFirstPageTokenParams(@JsonProperty ("Accept") String in_accept, 
	                      @JsonProperty (value = "Endpoint", required = true) String in_endpoint)
	{
		m_svcRespAttrTokenPath = "";
		m_urlTransformRule = "";
		m_endpoint = in_endpoint;
		
		if (null != in_accept)
        {
            m_acceptType = AcceptType.fromString (in_accept);
        }
        else
        {
            m_acceptType = AcceptType.JSON;
        }
	}
	
	// This copy takes every field, including m_acceptType, from in_params.
	public MFirstPageTokenParams (MFirstPageTokenParams in_params)
	{
		m_acceptType = in_params.m_acceptType;
		m_svcRespAttrTokenPath = in_params.m_svcRespAttrTokenPath;
		m_urlTransformRule = in_params.m_urlTransformRule;
		m_endpoint = in_params.m_endpoint;
	}
}
