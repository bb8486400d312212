/*
 * Carries a table's pagination settings as read from JSON, for building a CLPagination: the paging
 * type, the request parameters for page size, offset and next token, and the response elements
 * that locate the next page or mark the end.
 */
package com.ralrerix.square.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPagination;

/*
 * Pagination metadata model class for deserialisation and construction of CLPagination.
 */
class MPaginationMetadata {

  @JsonProperty("PaginationType")
  CLPagination.PaginationType m_paginationType;

  @JsonProperty("SvcReqParam_PageSize")
  String m_svcReqParamPageSize = "";

  @JsonProperty("PageStartIndex")
  Integer m_pageStartIndex = 0;

  @JsonProperty("MaxPageSize")
  Integer m_maxPageSize = 0;

  @JsonProperty("SvcReqParam_Offset")
  String m_svcReqParamOffset = "";

  @JsonProperty("OffsetIsByItem")
  Boolean m_offsetIsByItem = false;

  @JsonProperty("SvcRespAttr_NextPageElement")
  String m_svcRespAttrNextPageElement = "";

  @JsonProperty("SvcReqParam_NextPageToken")
  String m_svcReqParamNextPageToken = "";

  @JsonProperty("SvcRespAttr_NextPageKeyElement")
  String m_svcRespAttrNextPageKeyElement = "";

  @JsonProperty("SvcRespAttr_TerminationElement")
  String m_svcRespAttrTerminationElement = "";

  @JsonProperty("SvcRespAttr_PagingTransformRule")
  String m_svcRespAttrPagingTransformRule = "";

  @JsonProperty("SvcRespAttr_HeaderContainer")
  String m_svcRespAttrHeaderContainer = "";

  @JsonProperty("SvcRespAttr_RelationType")
  String m_svcRespAttrRelationType = "";

  /**
   * Stays null unless FirstPageTokenParams is present; PaginationType likewise has no default and
   * stays null when absent.
   */
  @JsonProperty("FirstPageTokenParams")
  MFirstPageTokenParams m_firstPageTokenParams;
}
