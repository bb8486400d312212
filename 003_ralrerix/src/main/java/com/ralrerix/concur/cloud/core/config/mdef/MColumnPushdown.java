package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

//
// ColumnPushdown section of metadata.
//
class MColumnPushdown
{
	// Denotes if the mechanism is currently supported.
	@JsonProperty("Support")
	Boolean m_support;
	
	// A list of metadata SvcReqParam keys, one for each of the desired services to use this mechanism.
	@JsonProperty("SvcReqParam_Key")
	List<String> m_svcReqParamKey;
	
	// The delimiter used for the key value pair.
	@JsonProperty("SvcReqParam_Delimiter")
	String m_svcReqParamDelimiter;
	
	// A list of metadata statement's get/remove value, one for each of the desired services to apply this mechanism.
	@JsonProperty("SvcReqParam_Value")
	List<String> m_svcReqParamValue;
	
	/**
	 * Defaults used when the section omits fields: not supported, no keys or values, and an empty
	 * delimiter. The empty lists are immutable.
	 */
	MColumnPushdown()
	{
		m_support = false;
		m_svcReqParamKey = Collections.emptyList();
		m_svcReqParamDelimiter = "";
		m_svcReqParamValue = Collections.emptyList();
	}

}
