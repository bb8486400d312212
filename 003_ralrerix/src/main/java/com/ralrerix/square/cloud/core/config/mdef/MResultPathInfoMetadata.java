package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Strings;

/**
 * Metadata model to hold ItemResult, ListResult  paths and pushDown mapping.
 *
 */
public final class MResultPathInfoMetadata {

  final String m_pathListResult;  // path for list result array, path in the json to start base
  final String m_pathItemResult;  // path for the json from base position
  /**
   * This is always set to the empty string by the constructor, and no json property feeds it.
   */
  final String m_rootDataPath;    // always empty
  final String m_pushDownMapping; // PushDown Mapping with Skeleton Column

  /**
   * Constructor of multiPath metadata; 
   * 
   * @param pathListResult  path for list result array, path in the json to start base
   * @param pathItemResult  path for the json from base position
   * @param pushDownMapping pushDown Mapping with skeleton column
   */
  @JsonCreator
  MResultPathInfoMetadata(
      @JsonProperty("SvcRespAttr_ListResult") String pathListResult,
      @JsonProperty("SvcRespAttr_ItemResult") String pathItemResult,
      @JsonProperty("Pushdown_Mapping") String pushDownMapping) {
    // Null inputs become empty strings, so the fields are never null.
    this.m_pathListResult = (pathListResult != null) ? pathListResult : "";
    this.m_pathItemResult = (pathItemResult != null) ? pathItemResult : "";
    this.m_pushDownMapping = (pushDownMapping != null) ? pushDownMapping : "";
    this.m_rootDataPath = "";
  }

  /**
   * Get the Json path to metadata, if useListResult is true, return ListResult if exists, 
   * otherwise return ItemResult.
   * 
   * @param useListResult true it needs a list path, false otherwise.
   * @return Json path.
   */
  public String getPath(boolean useListResult) {
    // The list path is returned only when requested and non-empty. Otherwise the item path is
    // returned. For example, with list "" and item "a.b", getPath(true) returns "a.b".
    return (useListResult && !Strings.isNullOrEmpty(m_pathListResult)) ? m_pathListResult
        : m_pathItemResult;
  }
  
  /**
   * Get the Push Down Mapping. A string from ColumnPushDown/Mapping of the metadata definition.
   * 
   * @return Push Down Mapping.
   */
  public String getPushdownMapping() {
    return m_pushDownMapping;
  }

}
