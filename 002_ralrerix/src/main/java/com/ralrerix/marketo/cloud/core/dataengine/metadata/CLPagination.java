/*
 * Stores how a table's API results are paged: the paging style, request parameter names for page
 * size, offset and next-page token, response attributes that point to the next page or signal the
 * end, and optional settings for fetching a first page token. The full constructor marks the
 * settings as defined, while the no-arg one yields an undefined, NOT_SUPPORTED instance.
 * CLEndpoint.CLPreReqCall.getPagination checks isPaginationDefined to decide whether to fall back
 * to table-level pagination. Apart from the defined flag and the type, no field is defaulted, so
 * getters may return null.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.config.mdef.AcceptType;
import com.ralrerix.marketo.cloud.core.config.mdef.MFirstPageTokenParams;
import com.ralrerix.marketo.shaded.google.common.base.Strings;

public final class CLPagination
{
    /**
     * Never null, because each constructor sets it, so callers can unbox isPaginationDefined
     * without a check.
     */
    private Boolean m_isPaginationDefined;
    private PaginationType m_paginationType;
    private String m_svcReqParamPageSize;
    private Integer m_pageStartIndex;
    private Integer m_maxPageSize;
    private String m_svcReqParamOffset;
    private Boolean m_offsetIsByItem;
    private String m_svcRespAttrNextPageElement;
    private String m_svcReqParamNextPageToken;   
    private String m_svcRespAttrNextPageKeyElement;  
    private String m_svcRespAttrTerminationElement;
    private String m_svcRespAttrPagingTransformRule;   
    private String m_svcRespAttrHeaderContainer;
    private String m_svcRespAttrRelationType;
    private CLFirstPageTokenParams m_firstPageTokenParams;
    
    
    /**
     * Values are stored exactly as given; offsetType ends up behind getOffsetIsByItem.
     */
    public CLPagination(final PaginationType type, final String ReqParamPageSize, final Integer pageStartIndex, 
                        final Integer maxPageSize, final String reqParamOffset, final Boolean offsetType, 
                        final String nextPageElement, final String pageToken, final String pageKeyElement,
                        final String termElement, final String pageTransformRule, final String svcRespAttrHeaderContainer,
                        final String svcRespAttrRelationType, final MFirstPageTokenParams mTableFirstPageTokenParams)
    {
        m_paginationType = type;
        m_svcReqParamPageSize = ReqParamPageSize;
        m_pageStartIndex = pageStartIndex;
        m_maxPageSize = maxPageSize;
        m_svcReqParamOffset = reqParamOffset;
        m_offsetIsByItem = offsetType;
        m_svcRespAttrNextPageElement = nextPageElement;
        m_svcReqParamNextPageToken = pageToken;
        m_svcRespAttrNextPageKeyElement = pageKeyElement;
        m_svcRespAttrTerminationElement = termElement;
        m_svcRespAttrPagingTransformRule = pageTransformRule;
        m_svcRespAttrHeaderContainer = svcRespAttrHeaderContainer;
        m_svcRespAttrRelationType = svcRespAttrRelationType;
        // Set regardless of the arguments, so even a null type counts as defined pagination here.
        m_isPaginationDefined = Boolean.TRUE;
        
        // Without token params from the table metadata, getFirstPageTokenParams returns null; the
        // next page key element is passed along as the fallback token path.
        if (null != mTableFirstPageTokenParams) {
            m_firstPageTokenParams = new CLFirstPageTokenParams(mTableFirstPageTokenParams,
                                                                m_svcRespAttrNextPageKeyElement);
        }
    } 
    /**
     * Undefined pagination: every other field stays null, including the first page token params.
     */
    public CLPagination()
    {
        m_isPaginationDefined = Boolean.FALSE;
        m_paginationType = PaginationType.NOT_SUPPORTED;
    }  
    public Boolean isPaginationDefined()
    {
        return m_isPaginationDefined;
    } 
    
    public enum PaginationType 
    {
        INDEX_BASED_PAGINATION, EMPTY_PAGE_BASED_PAGINATION, TOKEN_BASED_PAGINATION, HEADER_BASED_PAGINATION, PLUG_IN_BASED_PAGINATION, BODY_BASED_PAGINATION, NOT_SUPPORTED
    }
    
    public PaginationType getPaginationType()
    {
        return m_paginationType;
    }
    
    public String getSvcReqParamPageSize()
    {
        return m_svcReqParamPageSize;
    }
    
    public Integer getPageStartIndex()
    {
        return m_pageStartIndex;
    }
    
    public Integer getMaxPageSize()
    {
        return m_maxPageSize;
    }
    
    public String getSvcReqParamOffset()
    {
        return m_svcReqParamOffset;
    }
    
    public Boolean getOffsetIsByItem()
    {
        return m_offsetIsByItem;
    }
    
    public String getSvcRespAttrNextPageElement()
    {
        return m_svcRespAttrNextPageElement;
    }
    
    public String getSvcReqParamNextPageToken()
    {
        return m_svcReqParamNextPageToken;
    }  
    
    public String getSvcRespAttrNextPageKeyElement()
    {
        return m_svcRespAttrNextPageKeyElement;
    }
    
    public String getSvcRespAttrTerminationElement()
    {
        return m_svcRespAttrTerminationElement;
    }
	
    public String getSvcRespAttrPagingTransformRule()
    {
        return m_svcRespAttrPagingTransformRule;
    }
    
    public String getSvcRespAttrHeaderContainer()
    {
        return m_svcRespAttrHeaderContainer;
    }
    
    public String getSvcRespAttrRelationType()
    {
        return m_svcRespAttrRelationType;
    }

    public CLFirstPageTokenParams getFirstPageTokenParams()
    {
        return m_firstPageTokenParams;
    }
    
    /**
     * A non-static inner class, so each instance holds a reference to the CLPagination that
     * created it; its package-private constructor limits creation to this package.
     */
    public class CLFirstPageTokenParams
    {
        private final AcceptType m_acceptType;
        private final String m_endpoint;
        private final String m_svcRespAttrTokenPath;
        
        CLFirstPageTokenParams(final MFirstPageTokenParams mTokenParams, final String NextPageKeyElement)
        {
            m_acceptType = mTokenParams.m_acceptType;
            m_endpoint = mTokenParams.m_endpoint;
            // Strings.isNullOrEmpty picks the source: a table token path that is null or empty is
            // replaced by the next page key element, so an empty path with key element nextKey
            // gives nextKey.
            m_svcRespAttrTokenPath = Strings.isNullOrEmpty(mTokenParams.m_svcRespAttrTokenPath)
                                                           ? NextPageKeyElement : mTokenParams.m_svcRespAttrTokenPath;
        }
        
        public AcceptType getAcceptType()
        {
            return m_acceptType;
        }
        
        public String getEndpoint()
        {
            return m_endpoint;
        }
        
        public String getSvcRespAttrTokenPath()
        {
            return m_svcRespAttrTokenPath;
        }
    }
}
