/*
 * Pairs an error code with its message from the error paths metadata, exposing the code as the
 * ICommonPair key and the message as the value.
 */
package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;

/*
 * This class represents Error Paths section of Metadata
 */

class MErrorPathMetadata implements ICommonPair {

  @JsonProperty("Message")
  private String m_message = "";
  @JsonProperty("Code")
  private String m_code = "";

  @Override
  public String getKey() {
    return m_code;
  }

  @Override
  public String getValue() {
    return m_message;
  }

}
