/*
 * Reads a Code and Message pair from JSON and exposes it through ICommonPair, with the code as the
 * key and the message as the value.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;

class MErrorPathMetadata implements ICommonPair
{
	@JsonProperty("Message")
	private String m_message;
	
	@JsonProperty("Code")
	private String m_code;
	
	MErrorPathMetadata()
	{
		// Either entry, if absent, stays as an empty string rather than null.
		m_message = "";
		m_code = "";
	}

    /**
     * Will return m_code as key.
     * 
     */
	@Override
	public String getKey()
	{
        return (m_code);
	}

    /**
     * Will return m_message as value.
     * 
     */
	@Override
	public String getValue()
	{
        return (m_message);
	}

}
