/*
 * Chooses the URI builder to use from a rule string. With no rule, it uses the base factory. The
 * CONCURURLTRANSFORM rule, matched in any letter case, gets a ConcurTransformURIBuilder carrying
 * the UserParam connection setting. Any other rule throws. The two overloads differ only in
 * whether the endpoint is a CLEndpoint or a path string.
 */
package com.ralrerix.concur.cloud.Concur;

import com.google.common.base.Strings;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.CLURIBuilder;
import com.ralrerix.concur.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.dsi.core.utilities.ConnSettingRequestMap;
import com.ralrerix.concur.support.exceptions.ErrorException;

public class ConcurURIBuilderFactory extends CLURIBuilderFactory {
	/**
	 * Rules are upper-cased before they are compared, so "ConcurUrlTransform" matches this
	 * constant.
	 */
	private static final String CONCUR_URL_TRANSFORM = "CONCURURLTRANSFORM";
	
	public ConcurURIBuilderFactory(ICLConnectionContext in_context) {
		super(in_context);
	}

	/**
	 * @param in_useHttps
	 * @param in_baseUrl
	 * @param in_endpoint - the endpoint of this request
	 * @param in_rule
	 * @return the URI builder for the rule
	 * @throws ErrorException
	 */
	@Override
	public CLURIBuilder create(  boolean in_useHttps, String in_baseUrl, CLEndpoint in_endpoint, String in_rule)
			throws ErrorException {
		
		// A null or empty rule goes to the base factory's three-argument create.
		if(Strings.isNullOrEmpty(in_rule))
			return super.create(in_useHttps, in_baseUrl, in_endpoint);
		else{
			switch(in_rule.toUpperCase()){
				case CONCUR_URL_TRANSFORM:
					ConnSettingRequestMap settings = m_context.getSettings();
					if (settings.containsKey("UserParam")){
						return new ConcurTransformURIBuilder(in_useHttps, in_baseUrl, in_endpoint, settings.getProperty("UserParam").getString());
					}else{
						// An empty user value makes the transform builder's build() add no user
						// parameter.
						return new ConcurTransformURIBuilder(in_useHttps, in_baseUrl, in_endpoint, "");
					}
					
				default:
					// An unrecognised rule fails with an unchecked RuntimeException, not an
					// ErrorException.
					throw new RuntimeException("The transform rule " + in_rule + " cannot be recognized");
			}
		}
							
	}

	/**
	 * @param in_useHttps
	 * @param in_baseUrl
	 * @param in_endpoint - the endpoint of this request
	 * @param in_rule
	 * @return the URI builder for the rule
	 * @throws ErrorException
	 */
	@Override
	public CLURIBuilder create(  boolean in_useHttps, String in_baseUrl, String in_endpoint, String in_rule)
			throws ErrorException {
		
		// Same rule handling as the CLEndpoint overload, but with the endpoint given as a string.
		if(Strings.isNullOrEmpty(in_rule))
			return super.create(in_useHttps, in_baseUrl, in_endpoint);
		else{
			switch(in_rule.toUpperCase()){
				case CONCUR_URL_TRANSFORM:
					ConnSettingRequestMap settings = m_context.getSettings();
					if (settings.containsKey("UserParam")){
						return new ConcurTransformURIBuilder(in_useHttps, in_baseUrl, in_endpoint, settings.getProperty("UserParam").getString());
					}else{
						return new ConcurTransformURIBuilder(in_useHttps, in_baseUrl, in_endpoint, "");
					}
					
				default:
					throw new RuntimeException("The transform rule " + in_rule + " cannot be recognized");
			}
		}
							
	}
}
