/*
 * Holds how the first page token is fetched: the endpoint to call, the accept type of its response
 * and the path of the token within that response.
 */
package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/*
 * This class is used to store first page token parameters.
 */
@JsonIgnoreProperties(ignoreUnknown = true) 
public class MFirstPageTokenParams {

  /**
   * Jackson rejects input without Endpoint; a missing Accept defaults to JSON, otherwise the text
   * is converted by AcceptType.fromString.
   */
  @JsonCreator
  MFirstPageTokenParams(
      @JsonProperty("Accept") String accept,
      @JsonProperty(value = "Endpoint", required = true) String endpoint) {
    this.m_endpoint = endpoint;
    if (null != accept) {
      this.m_acceptType = AcceptType.fromString(accept);
    } else {
      this.m_acceptType = AcceptType.JSON;
    }
  }

  /**
   * Copies the accept type, endpoint and token path.
   */
  public MFirstPageTokenParams(MFirstPageTokenParams other) {
    m_acceptType = other.m_acceptType;
    m_endpoint = other.m_endpoint;
    m_svcRespAttrTokenPath = other.m_svcRespAttrTokenPath;
  }

  public AcceptType m_acceptType;

  public String m_endpoint;


  @JsonProperty("SvcRespAttr_TokenPath")
  public String m_svcRespAttrTokenPath = "";
}
