package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;

/*
 * Maps a data type name to a sql type name.
 */
class MDataTypeMapping implements ICommonPair {

  // The data type.
  @JsonProperty("DataType")
  private String m_dataType = "";

  // The sql type.
  @JsonProperty("SQLType")
  private String m_sqlType = "";

  /* ICommonPair */

  @Override
  public String getKey() {
    // The data type name is the key and the SQL type name is the value.
    return m_dataType;
  }

  @Override
  public String getValue() {
    return m_sqlType;
  }

}
