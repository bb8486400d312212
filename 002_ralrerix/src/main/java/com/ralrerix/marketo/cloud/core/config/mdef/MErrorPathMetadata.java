/*
 * Binds one error entry and exposes it as an ICommonPair, keyed by the Code string with the
 * Message string as value.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;

class MErrorPathMetadata implements ICommonPair {
    @JsonProperty("Message")
    private String m_message = "";
    @JsonProperty("Code")
    private String m_code    = "";

    @Override
    public String getKey() {
        return m_code;
    }
    
    @Override
    public String getValue() {
        return m_message;
    }
}
