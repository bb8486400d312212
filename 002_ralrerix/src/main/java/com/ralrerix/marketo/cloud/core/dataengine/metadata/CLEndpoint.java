/*
 * Holds the parsed endpoint description for one table: three path strings, a response-shape flag,
 * an href flag, an API type and an optional chain of prerequisite calls. A CLPreReqCall links to a
 * further CLPreReqCall through its sub call, so a chain is walked by following getSubPreReqCall
 * until it returns null. Each link's type is PREREQ_CALLS while a sub call remains and
 * ENDPOINT_ONLY on the last link. The main constructors replace null arguments, apart from the
 * pre-req links, with defaults. Pagination for a pageable call is resolved only when getPagination
 * is given the table metadata.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

public final class CLEndpoint
{    
    /**
     * PREREQ_CALLS marks an endpoint or call that needs a prerequisite call first. CLPreReqCall
     * itself only produces PREREQ_CALLS or ENDPOINT_ONLY, so SEQUENTIAL can only arrive through
     * the CLEndpoint constructor.
     */
    public enum EndpointApiType
    {
        PREREQ_CALLS, SEQUENTIAL, ENDPOINT_ONLY
    }
    
    /**
     * One call in a prerequisite chain; its own type is derived from whether it has a sub call
     * rather than passed in.
     */
    public static class CLPreReqCall
    {
        private final String m_specificAccess;
        private final String m_root;
        private final Boolean m_pageable;
        private final Boolean m_isHref;
        private final CLPagination m_pagination;
        private final List<CLParameterKey> m_params;
        private final CLPreReqCall m_subPreReqCall;
        private final EndpointApiType m_endpointType;
        
        /**
         * Describes one request parameter of a prerequisite call; with all arguments null the key
         * is a non-query, single-value, unreferenced key with empty names and a limit of one value
         * per call.
         */
        public static class CLParameterKey
        {
            private Boolean m_isParameter;
            private Boolean m_isSingleValue;
            private String m_keyName;
            private String m_svcRespAttrField;
            private Integer m_maxValuesPerCall;
            private Boolean m_isReferenced;
            
            public CLParameterKey(final Boolean isParameter, final Boolean isSingleValue, final String keyName,
                    final String SvcRespAttrField, final Integer maxValuesPerCall, final Boolean isReferenced)
            {
                m_isParameter = isParameter != null ? isParameter : Boolean.FALSE;
                m_isSingleValue = isSingleValue != null ? isSingleValue : Boolean.TRUE;
                m_keyName = keyName != null ? keyName : "";
                m_svcRespAttrField = SvcRespAttrField != null ? SvcRespAttrField : "";
                m_maxValuesPerCall = maxValuesPerCall != null ? maxValuesPerCall : 1;
                m_isReferenced = isReferenced != null ? isReferenced : Boolean.FALSE;
            }

            public Boolean isQueryParameter()
            {
                return m_isParameter;
            }

            public Boolean isSingleValue()
            {
                return m_isSingleValue;
            }

            public String getKeyName()
            {
                return m_keyName;
            }

            public String getSvcRespAttrField()
            {
                return m_svcRespAttrField;
            }
            
            public Integer getMaxValuesPerCall()
            {
                return m_maxValuesPerCall;
            }
            
            public Boolean isReferenced()
            {
                return m_isReferenced;
            }
        }
        
        // Top level Pre-Requisite calls, with dependent pre-req call
        public CLPreReqCall(final String specificAccess, final String root, final Boolean pageable, final Boolean isHref,
                final CLPagination paging, final List<CLPreReqCall.CLParameterKey> userParams, 
                final CLPreReqCall   subPreReq)
        {
            m_specificAccess = specificAccess != null ? specificAccess : "";
            m_root = root != null ? root : "";
            m_pageable = pageable != null ? pageable : Boolean.FALSE;
            m_isHref = isHref != null ? isHref : Boolean.FALSE;
            m_pagination = paging != null ? paging : new CLPagination();  
            // ImmutableList.copyOf takes a snapshot, so later changes to the caller's list are not
            // seen, and it throws NullPointerException if the list holds a null key.
            m_params = userParams != null ? ImmutableList.copyOf(userParams) : Collections.<CLParameterKey>emptyList();
            m_subPreReqCall = subPreReq;
            // Example: a call built with a sub call gets PREREQ_CALLS and a sub call built with
            // none gets ENDPOINT_ONLY, so the last link of a chain is always ENDPOINT_ONLY.
            m_endpointType = (null != m_subPreReqCall ? EndpointApiType.PREREQ_CALLS : EndpointApiType.ENDPOINT_ONLY);
        }
        // Dependent pre-req calls
        public CLPreReqCall(CLPreReqCall   other, final String specificAccess, final CLPreReqCall   subPreReq)
        {
            // specificAccess is stored as given, with no empty-string default, while the remaining
            // settings are taken from other; the parameter list object is shared with other, not
            // copied.
            m_specificAccess = specificAccess;
            m_root = other.m_root;
            m_pageable = other.m_pageable;
            m_isHref = other.m_isHref;           
            m_pagination = other.m_pagination;
            m_params = other.m_params;
            m_subPreReqCall = subPreReq; 
            m_endpointType = (null != m_subPreReqCall ? EndpointApiType.PREREQ_CALLS : EndpointApiType.ENDPOINT_ONLY);
        }
 
        public String getSpecificAccess()
        {
            return m_specificAccess;
        }

        public String getRoot()
        {
            return m_root;
        }

        public Boolean isPageable()
        {
            return m_pageable;
        }

        public Boolean getIsHref()
        {
            return m_isHref;
        }

        /**
         * Own defined pagination wins; otherwise, only when the call is pageable, the table's
         * pagination is used if defined, else the table's global pagination. Example: pageable
         * true, a no-arg CLPagination and a table whose pagination is undefined returns
         * mTable.getGlobalPagination(). mTable is dereferenced only on that fallback path, so a
         * non-pageable call returns its own, possibly undefined, pagination without touching
         * mTable.
         */
        public CLPagination getPagination(final MTableMetadata mTable)
        {
           if (m_pageable && !m_pagination.isPaginationDefined()) {
               if (mTable.getPagination().isPaginationDefined()) {
                  return mTable.getPagination();
               }   
               return mTable.getGlobalPagination();
           } 
           
           return m_pagination;
        }
        
        public List<CLPreReqCall.CLParameterKey> getSvcReqParamKeys()
        {
            return m_params;
        }
        
        public CLPreReqCall getSubPreReqCall()
        {
            return m_subPreReqCall;
        }
        
        public EndpointApiType getType()
        {
            return m_endpointType;
        }
    }
    
    private final String m_item;
    private final String m_batch;
    private final String m_list;
    private final boolean m_itemHasArrayResponse;
    private final EndpointApiType m_type;
    private final CLPreReqCall m_preReqCall;
    private final boolean m_isHref;
    
    /**
     * The arguments get, create and update fill m_item, m_batch and m_list in that order, and
     * uploadResponse fills m_itemHasArrayResponse; each null becomes an empty string or false.
     */
    public CLEndpoint(final String get, final String create, final String update, final Boolean uploadResponse,
                      final EndpointApiType type, final Boolean isHref, final CLPreReqCall preReqCall)
    {
        m_item = get != null ? get : "";
        m_batch = create != null ? create : "";
        m_list = update != null ? update : "";
        m_itemHasArrayResponse = uploadResponse != null ? uploadResponse : Boolean.FALSE;    
        m_type = type != null ? type : EndpointApiType.ENDPOINT_ONLY;
        m_preReqCall = preReqCall;
        m_isHref = isHref != null ? isHref : Boolean.FALSE;
        // Only PREREQ_CALLS demands a pre-req call: Preconditions.checkNotNull throws
        // NullPointerException when it is missing, while the other types accept either null or a
        // call.
        if (EndpointApiType.PREREQ_CALLS == m_type) {
            Preconditions.checkNotNull(m_preReqCall);
        }
    }
    
    /**
     * Builds an ENDPOINT_ONLY endpoint with empty paths, both flags false and no pre-req call; the
     * null check is skipped because the type defaults to ENDPOINT_ONLY.
     */
    public CLEndpoint()
    {
        this(null, null, null, null, null, null, null);
    }

    public String getItem()
    {
        return m_item;
    }
    
    public String getBatch()
    {
        return m_batch;
    }
    
    public String getList()
    {
        return m_list;
    }

    public Boolean isItemHasArrayResponse()
    {
        return m_itemHasArrayResponse;
    }
    
    public CLPreReqCall getPreReqCall()
    {
        return m_preReqCall;
    }
    
    public EndpointApiType getType()
    {
        return m_type;
    }

    public Boolean getIsHref()
    {
        return m_isHref;
    }

}
