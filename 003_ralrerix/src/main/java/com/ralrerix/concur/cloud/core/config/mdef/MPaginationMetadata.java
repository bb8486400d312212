package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;

//
// The pagination section of the metadata. The PaginationType selects which of the
// options below are used for handling paging.
//
class MPaginationMetadata
{
    /**
     * The type has no default and remains null when PaginationType is absent.
     */
    @JsonProperty("PaginationType")
    CLPagination.PaginationType m_paginationType;
    
    // The request parameter name for the page size.  The size of the page for each call.
    @JsonProperty("SvcReqParam_PageSize")
    String m_svcReqParamPageSize;
    
    // The page starting point for the query.
    @JsonProperty("PageStartIndex")
    Integer m_pageStartIndex;
    
    // The maximum allowed per page size.
    @JsonProperty("MaxPageSize")
    Integer m_maxPageSize;
    
    // The parameter name used to define the starting point of the query, offset from the first
    // row.
    @JsonProperty("SvcReqParam_Offset")
    String m_svcReqParamOffset;
    
    // Indicator telling whether the offset should be used as an item count or page based
    // offset.
    @JsonProperty("OffsetIsByItem")
    Boolean m_offsetIsByItem;
    
    // The response next page cursor, parameter name.
    @JsonProperty("SvcRespAttr_NextPageElement")
    String m_svcRespAttrNextPageElement;
    
    // The request next page cursor, parameter name.
    @JsonProperty("SvcReqParam_NextPageToken")
    String m_svcReqParamNextPageToken;
    
    // The response next page cursor key.
    @JsonProperty("SvcRespAttr_NextPageKeyElement")
    String m_svcRespAttrNextPageKeyElement;
    
    
    // The endpoint termination parameter.
    @JsonProperty("SvcRespAttr_TerminationElement")
    String m_svcRespAttrTerminationElement;
    
    // The transform rule variable, used to extract the 'next page token' from the header element value.
    @JsonProperty("SvcRespAttr_PagingTransformRule")
    String m_svcRespAttrPagingTransformRule;
    
    
    // The header container for the paging link information.
    // This is a tag value that contains the key and value of the links data member.
    @JsonProperty("SvcRespAttr_HeaderContainer")
    String m_svcRespAttrHeaderContainer;
    
    // The relation type we are going to pay attention to in our link paging.
    @JsonProperty("SvcRespAttr_RelationType")
    String m_svcRespAttrRelationType;
    
    
    // The first page token params for working with link limited
    // payloads to get the initial payload in order to make a follow
    // up call to get the next page.
    @JsonProperty("FirstPageTokenParams")
    MFirstPageTokenParams m_firstPageTokenParams;

    /**
     * Defaults: empty parameter names, a start index and max page size of 0, and page-based
     * offsets (m_offsetIsByItem false). m_paginationType and m_firstPageTokenParams stay null
     * unless they are present.
     */
    MPaginationMetadata()
    {
        m_svcReqParamPageSize = "";
        m_pageStartIndex = 0;
        m_maxPageSize = 0;
        m_svcReqParamOffset = "";
        m_offsetIsByItem = false;
        m_svcRespAttrNextPageElement = "";
        m_svcReqParamNextPageToken = "";
        m_svcRespAttrNextPageKeyElement = "";
        m_svcRespAttrTerminationElement = "";
        m_svcRespAttrPagingTransformRule = "";
        m_svcRespAttrHeaderContainer = "";
        m_svcRespAttrRelationType = "";
    }
}
