package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Collections;
import java.util.List;

/*
 * Encoding metadata model class for deserialisation and construction of EncodingType.
 *
 */
final class MEncodingMetatada {

  /**
   * List of encoding types.
   */
  @JsonProperty("Types")
  @JsonDeserialize(contentAs = EncodingType.class)
  List<EncodingType> m_types = Collections.emptyList();
  
}
