/*
 * Binds a table's column-pushdown settings from a metadata definition: whether pushdown is
 * supported, plus request parameter keys, values and a delimiter. Each defaults to false or empty.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({ "unused", "WeakerAccess" })
class MColumnPushdown {
    @JsonProperty("Support")
    Boolean m_support = Boolean.FALSE;
    @JsonProperty("SvcReqParam_Key")
    List<String> m_svcReqParamKey = Collections.emptyList();
    @JsonProperty("SvcReqParam_Delimiter")
    String   m_svcReqParamDelimiter = "";
    @JsonProperty("SvcReqParam_Value")
    List<String> m_svcReqParamValue = Collections.emptyList();
}
