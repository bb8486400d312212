package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCustomConnectionField;

//
// Holds individual fields we need for creating authentication fields.
//
class MCustomConnectionField
{
	// The name of this custom field.
	@JsonProperty("Name")
	String m_name;
	
	// The location in the request to put this field.
	@JsonProperty("In")
	CLCustomConnectionField.FieldType m_in;
	
	// The key to use when setting the information on the request.
	@JsonProperty("Key")
	String m_key;
	
	/**
	 * The field location m_in has no default and remains null when "In" is absent.
	 */
	MCustomConnectionField()
	{
		m_name = "";
		m_key = "";
	}
}
