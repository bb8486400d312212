package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLCustomConnectionField;

/**
 * A custom field in the connection and authentication UI, it represents a single key-value field
 * and the location where they key is inside the request
 * 
 */
class MCustomConnectionField {

  /*
   * Name of the field
   */
  @JsonProperty("Name")
  String m_name = "";

  /*
   * Where should this field be placed (Header, parameter etc)
   */
  @JsonProperty("In")
  CLCustomConnectionField.FieldType m_in;

  /*
   * Key used inside the request e.g. the name of a GET parameter
   */
  @JsonProperty("Key")
  String m_key = "";


}
