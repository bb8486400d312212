/*
 * Binds one DataType-to-SQLType pair and exposes it through ICommonPair, with the source data type
 * as key and the SQL type name as value.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings({ "unused", "WeakerAccess" })
class MDataTypeMapping implements ICommonPair {
    @JsonProperty("DataType")
    private String m_dataType = "";
    @JsonProperty("SQLType")
    private String m_sqlType  = "";

    @Override
    public String getKey() {
        return m_dataType;
    }

    @Override
    public String getValue() {
        return m_sqlType; 
    }
}
