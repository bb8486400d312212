/*
 * Holds one table's or call's paging settings, chosen by PaginationType, along with the request
 * parameter names and response attributes that each paging style reads. The full constructor
 * stores every argument as given, without null defaults, and marks pagination as defined. The
 * no-arg constructor yields an undefined, NOT_SUPPORTED pagination; CLPreReqCall.getPagination
 * checks isPaginationDefined to decide whether to fall back to table or global settings. When
 * first-page token settings are given, they are wrapped in CLFirstPageTokenParams, whose token
 * path falls back to the next-page key element.
 */
package com.ralrerix.square.cloud.core.dataengine.metadata;

import com.google.common.base.Strings;
import com.ralrerix.square.cloud.core.config.mdef.AcceptType;
import com.ralrerix.square.cloud.core.config.mdef.MFirstPageTokenParams;

public final class CLPagination
{
    public static enum PaginationType
    {
        INDEX_BASED_PAGINATION,
        EMPTY_PAGE_BASED_PAGINATION,
        TOKEN_BASED_PAGINATION,
        HEADER_BASED_PAGINATION,
        PLUG_IN_BASED_PAGINATION,
        BODY_BASED_PAGINATION,
        NOT_SUPPORTED
    }

    /**
     * An inner, non-static class, so each instance belongs to the CLPagination that built it; the
     * package-private constructor keeps creation inside this package.
     */
    public class CLFirstPageTokenParams
    {
        private final AcceptType m_acceptType;
        private final String m_endpoint;
        private final String m_svcRespAttrTokenPath;

        CLFirstPageTokenParams(MFirstPageTokenParams params, String nextPageKeyElement)
        {
            this.m_acceptType = params.m_acceptType;
            this.m_endpoint = params.m_endpoint;
            // Example: a null or empty token path with a next-page key element of "nextToken"
            // gives "nextToken"; a non-empty path is kept as given.
            this.m_svcRespAttrTokenPath = Strings.isNullOrEmpty(params.m_svcRespAttrTokenPath)?
                    nextPageKeyElement : params.m_svcRespAttrTokenPath;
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

    /**
     * A Boolean set by both constructors, so it is never null.
     */
    private Boolean m_isPaginationDefined;
    private PaginationType m_paginationType;
    private String m_svcReqParamPageSize; // For Index based Pagination.
    private Integer m_pageStartIndex;
    private Integer m_maxPageSize;
    private String m_svcReqParamOffset;
    private Boolean m_offsetIsByItem;
    private String m_svcRespAttrNextPageElement; // For Index and Empty Response based Pagination
    // For Token based Pagination.
    private String m_svcReqParamNextPageToken;
    private String m_svcRespAttrNextPageKeyElement;
    // For Empty Response based Pagination.
    private String m_svcRespAttrTerminationElement;
    private String m_svcRespAttrPagingTransformRule;
    // For Http Header Pagination
    private String m_svcRespAttrHeaderContainer;
    private String m_svcRespAttrRelationType;
    private CLFirstPageTokenParams m_firstPageTokenParams;

    /**
     * Nothing is checked or defaulted, so any getter but isPaginationDefined may return null, and
     * pagination counts as defined even when paginationType is null.
     */
    public CLPagination(PaginationType paginationType, String svcReqParamPageSize,
            Integer pageStartIndex, Integer maxPageSize, String svcReqParamOffset,
            Boolean offsetIsByItem, String svcRespAttrNextPageElement,
            String svcReqParamNextPageToken, String svcRespAttrNextPageKeyElement,
            String svcRespAttrTerminationElement, String svcRespAttrPagingTransformRule,
            String svcRespAttrHeaderContainer, String svcRespAttrRelationType, MFirstPageTokenParams firstPageTokenParams)
    {
        this.m_paginationType = paginationType;
        this.m_svcReqParamPageSize = svcReqParamPageSize;
        this.m_pageStartIndex = pageStartIndex;
        this.m_maxPageSize = maxPageSize;
        this.m_svcReqParamOffset = svcReqParamOffset;
        this.m_offsetIsByItem = offsetIsByItem;
        this.m_svcRespAttrNextPageElement = svcRespAttrNextPageElement;
        this.m_svcReqParamNextPageToken = svcReqParamNextPageToken;
        this.m_svcRespAttrNextPageKeyElement = svcRespAttrNextPageKeyElement;
        this.m_svcRespAttrTerminationElement = svcRespAttrTerminationElement;
        this.m_svcRespAttrPagingTransformRule = svcRespAttrPagingTransformRule;
        this.m_svcRespAttrHeaderContainer = svcRespAttrHeaderContainer;
        this.m_svcRespAttrRelationType = svcRespAttrRelationType;
        this.m_isPaginationDefined = true;

        // Set first page token params for token pagination
        if (null != firstPageTokenParams)
        {
            // Reads m_svcRespAttrNextPageKeyElement, which is assigned above, so that assignment
            // must come first; with no token params the field stays null.
            this.m_firstPageTokenParams = new CLFirstPageTokenParams(firstPageTokenParams, this.m_svcRespAttrNextPageKeyElement);
        }
    }

    /**
     * All other fields stay null, so callers must check isPaginationDefined or getPaginationType
     * before reading the settings.
     */
    public CLPagination()
    {
        this.m_isPaginationDefined = false;
        this.m_paginationType = CLPagination.PaginationType.NOT_SUPPORTED;
    }

    public Boolean isPaginationDefined()
    {
        return this.m_isPaginationDefined;
    }

    public PaginationType getPaginationType()
    {
        return this.m_paginationType;
    }

    public String getSvcReqParamPageSize()
    {
        return this.m_svcReqParamPageSize;
    }

    public Integer getPageStartIndex()
    {
        return this.m_pageStartIndex;
    }

    public Integer getMaxPageSize()
    {
        return this.m_maxPageSize;
    }

    public String getSvcReqParamOffset()
    {
        return this.m_svcReqParamOffset;
    }

    /**
     * May return null after the no-arg constructor; unboxing it directly would throw
     * NullPointerException.
     */
    public Boolean getOffsetIsByItem()
    {
        return this.m_offsetIsByItem;
    }

    public String getSvcRespAttrNextPageElement()
    {
        return this.m_svcRespAttrNextPageElement;
    }

    public String getSvcReqParamNextPageToken()
    {
        return this.m_svcReqParamNextPageToken;
    }

    public String getSvcRespAttrNextPageKeyElement()
    {
        return this.m_svcRespAttrNextPageKeyElement;
    }

    public String getSvcRespAttrTerminationElement()
    {
        return this.m_svcRespAttrTerminationElement;
    }

    public String getSvcRespAttrPagingTransformRule()
    {
        return this.m_svcRespAttrPagingTransformRule;
    }

    public String getSvcRespAttrHeaderContainer()
    {
        return this.m_svcRespAttrHeaderContainer;
    }

    public String getSvcRespAttrRelationType()
    {
        return m_svcRespAttrRelationType;
    }

    /**
     * Null unless first-page token settings were passed to the full constructor.
     */
    public CLFirstPageTokenParams getFirstPageTokenParams()
    {
        return m_firstPageTokenParams;
    }
}
