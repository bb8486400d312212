/*
 * Parameter state for one read endpoint, along with that endpoint's metadata; the flag tells item
 * from list. Placeholder and value tracking come from the base class.
 */
package com.ralrerix.concur.cloud.core.passdown;

import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;

import java.util.Set;

public class EndpointParameterInfo extends PassdownParameterInfo {

	public final boolean m_isItem;
	public final CLEndpoint m_thisEndpoint;

	public EndpointParameterInfo(Set<String> in_placeholders, boolean in_isItem, CLEndpoint in_thisEndpoint) {
		super(in_placeholders);
		m_isItem = in_isItem;
		m_thisEndpoint = in_thisEndpoint;
	}

}
