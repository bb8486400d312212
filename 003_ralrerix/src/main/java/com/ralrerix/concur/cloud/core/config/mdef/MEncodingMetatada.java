/*
 * Holds the Types list of the Encoding section as read by Jackson, with each element deserialized
 * as an EncodingType.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Collections;
import java.util.List;

//
// The Encoding section, holding the list of encoding Types.
//
final class MEncodingMetatada
{
	@JsonProperty("Types")
	@JsonDeserialize (contentAs = EncodingType.class)
	List<EncodingType> m_types;
	
	MEncodingMetatada()
	{
	    // An absent Types entry leaves an empty, unmodifiable list rather than null.
	    m_types = Collections.emptyList();
	}
}
