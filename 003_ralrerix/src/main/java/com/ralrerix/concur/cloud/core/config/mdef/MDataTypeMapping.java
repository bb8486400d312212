package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;

//
// The DataTypeMapping section which contains the source and mapped type information.
//
class MDataTypeMapping implements ICommonPair
{
	/**
	 * Used as the key of the pair: the source data type name.
	 */
	@JsonProperty("DataType")
	private String m_dataType;
	
	/**
	 * Used as the value of the pair: the SQL type it maps to.
	 */
	@JsonProperty("SQLType")
	private String m_sqlType;
	
	public MDataTypeMapping()
	{
		m_dataType = "";
		m_sqlType = "";
	}
	
	/**
     * Will return m_dataType as key.
     * 
     */
	@Override
	public String getKey()
	{
	    return (m_dataType);
	}

    /**
     * Will return m_sqlType as value.
     * 
     */
	@Override
	public String getValue()
	{
	    return (m_sqlType);
	}

}
