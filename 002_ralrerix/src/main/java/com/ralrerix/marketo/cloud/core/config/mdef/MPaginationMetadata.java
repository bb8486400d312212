package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class to represent the pagination on table metadata.
 */
class MPaginationMetadata
{

	/** Type of pagination. */
	@JsonProperty("PaginationType")
	CLPagination.PaginationType m_paginationType;

	/** Query parameter that specifies the number of items to return in a batch of a response. */
	@JsonProperty("SvcReqParam_PageSize")
	String m_svcReqParamPageSize = "";

	/** What value to set for start index for the first page request. */
	@JsonProperty("PageStartIndex")
	Integer m_pageStartIndex = 0;

	/** What is the maximum number allowed in the PageSize query parameter. */
	@JsonProperty("MaxPageSize")
	Integer m_maxPageSize = 0;

	/** QueryParam that specifies the starting offset in the returned list. */
	@JsonProperty("SvcReqParam_Offset")
	String m_svcReqParamOffset = "";

	/* Does the Offset contain number of records to skip or number of pages to skip. */
	@JsonProperty("OffsetIsByItem")
	Boolean m_offsetIsByItem = false;

	/** Element in the response body that contains the next page token. */
	@JsonProperty("SvcRespAttr_NextPageElement")
	String m_svcRespAttrNextPageElement = "";

	/** Query parameter that is needed to specify the next page over. */
	@JsonProperty("SvcReqParam_NextPageToken")
	String m_svcReqParamNextPageToken = "";

	/** Element in the response body that contains the next page key field. */
	@JsonProperty("SvcRespAttr_NextPageKeyElement")
	String m_svcRespAttrNextPageKeyElement = "";

	/** Element in the response body that indicates pagination is done. */
	@JsonProperty("SvcRespAttr_TerminationElement")
	String m_svcRespAttrTerminationElement = "";

	/** Transform rule applied to pagination. */
	@JsonProperty("SvcRespAttr_PagingTransformRule")
	String m_svcRespAttrPagingTransformRule = "";

	/** Location to pull header attributes from in the response. */
	@JsonProperty("SvcRespAttr_HeaderContainer")
	String m_svcRespAttrHeaderContainer = "";

	/** NextPage relationship as metadata attribute in the response. */
	@JsonProperty("SvcRespAttr_RelationType")
	String m_svcRespAttrRelationType = "";

	/** Information regarding the first page token in a request. */
	@JsonProperty("FirstPageTokenParams")
	MFirstPageTokenParams m_firstPageTokenParams;

}
