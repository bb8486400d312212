package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

/*
 * Represents a json column pushdown representation.
 */
class MColumnPushdown {

  /*
   * Supports Column pushdown.
   */
  @JsonProperty("Support")
  Boolean m_support = false;

  /*
   * Service provide parameter key
   */
  @JsonProperty("SvcReqParam_Key")
  List<String> m_svcReqParamKey = Collections.emptyList();

  /*
   * Service provide parameter delimiter
   */
  @JsonProperty("SvcReqParam_Delimiter")
  String m_svcReqParamDelimiter = "";

  /*
   * Service provide parameter value
   */
  @JsonProperty("SvcReqParam_Value")
  List<String> m_svcReqParamValue = Collections.emptyList();
}
