/*
 * Names a primary key column and the foreign key columns related to it, both read from JSON with
 * empty defaults.
 */
package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

public class MPKeyColumnMetadata {

  @JsonProperty("PKColumnName")
  public String m_pkColumnName = "";

  @JsonProperty("RelatedFKColumns")
  public List<String> m_relatedFKColumns = Collections.emptyList();

}
