/*
 * Holds the endpoint settings that CLPreReqCall.getPagination and its callers read: three access
 * strings (item, batch, list), an API type, an href flag and an optional chain of prerequisite
 * calls. Each CLPreReqCall can point to a sub-call, so a chain is walked by following
 * getSubPreReqCall until it returns null. The public constructors of CLEndpoint and
 * CLParameterKey, and CLPreReqCall's first constructor, replace null arguments with defaults such
 * as empty strings, false, an undefined CLPagination or an empty list. A call's pagination is
 * settled only when it is read, against the MTableMetadata passed in.
 */
package com.ralrerix.square.cloud.core.dataengine.metadata;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;

import java.util.Collections;
import java.util.List;

public final class CLEndpoint
{
    /**
     * CLPreReqCall derives only PREREQ_CALLS or ENDPOINT_ONLY for itself, while CLEndpoint accepts
     * whichever value its caller passes.
     */
    public static enum EndpointApiType
    {
        PREREQ_CALLS,
        SEQUENTIAL,
        ENDPOINT_ONLY
    }

    public static class CLPreReqCall
    {
        /**
         * All-null arguments give a key that is not a query parameter, is single-valued, has empty
         * key and attribute names, allows 1 value per call and is not referenced.
         */
        public static class CLParameterKey
        {
            private Boolean m_isParameter;
            private Boolean m_isSingleValue;
            private String m_keyName;
            private String m_svcRespAttrField;
            private Integer m_maxValuesPerCall;
            private Boolean m_isReferenced;

            public CLParameterKey (Boolean isParameter, Boolean isSingleValue,
                    String keyName, String svcRespAttrField, Integer maxValuesPerCall, Boolean isReferenced)
            {
                this.m_isParameter = isParameter != null? isParameter : false;
                this.m_isSingleValue = isSingleValue != null? isSingleValue : true;
                this.m_keyName = keyName != null? keyName : "";
                this.m_svcRespAttrField = svcRespAttrField != null? svcRespAttrField  : "";
                // A null limit becomes 1, so callers that split values across calls by this count
                // never see null.
                this.m_maxValuesPerCall = maxValuesPerCall != null? maxValuesPerCall : 1;
                this.m_isReferenced = isReferenced != null ? isReferenced : false;
            }

            public Boolean isQueryParameter()
            {
                return this.m_isParameter;
            }

            public Boolean isSingleValue()
            {
                return this.m_isSingleValue;
            }

            public String getKeyName()
            {
                return this.m_keyName;
            }

            public String getSvcRespAttrField()
            {
                return this.m_svcRespAttrField;
            }

            public Integer getMaxValuesPerCall()
            {
                return this.m_maxValuesPerCall;
            }

            public Boolean isReferenced()
            {
                return this.m_isReferenced;
            }
        }

        // REST Specification Access ID
        private final String m_specificAccess;
        private final Boolean m_pageable;
        private final CLPagination m_pagination;
        private final List<CLParameterKey> m_params;
        private final CLPreReqCall m_subPreReqCall;
        private final EndpointApiType m_endpointType;
        private final String m_root;
        private final Boolean m_isHref;

        /**
         * Nulls become defaults here, so getters other than getSubPreReqCall return non-null
         * values; the pagination default is undefined, which lets getPagination fall back to the
         * table.
         */
        public CLPreReqCall(String specificAccess, String root, Boolean pageable, Boolean isHref, CLPagination pagination,
                List<CLParameterKey> params, CLPreReqCall subPreReqCall)
        {
            this.m_specificAccess = specificAccess != null? specificAccess : "";
            this.m_root = root != null? root : "";
            this.m_pageable = pageable != null? pageable : false;
            this.m_isHref = isHref != null? isHref : false;
            this.m_pagination = pagination != null? pagination : new CLPagination();
            // Guava's copyOf takes a snapshot, so later changes to the caller's list do not show,
            // and it throws NullPointerException on null elements.
            this.m_params = params != null? ImmutableList.copyOf(params)  : Collections.emptyList();
            this.m_subPreReqCall = subPreReqCall;
            // The type follows from the sub-call alone, so a call is PREREQ_CALLS exactly when
            // another call hangs beneath it.
            this.m_endpointType = null != this.m_subPreReqCall? EndpointApiType.PREREQ_CALLS : EndpointApiType.ENDPOINT_ONLY;
        }

        /**
         * Takes root, pageable, href, pagination and parameters from preReqCall, which must be
         * non-null, and swaps in a new access id and sub-call; specificAccess is stored as given,
         * so null stays null here.
         */
        public CLPreReqCall(CLPreReqCall preReqCall, String specificAccess, CLPreReqCall subPreReqCall)
        {
            this.m_specificAccess = specificAccess;
            this.m_root = preReqCall.m_root;
            this.m_pageable = preReqCall.m_pageable;
            this.m_isHref = preReqCall.m_isHref;
            this.m_pagination = preReqCall.m_pagination;
            // The parameter list and pagination object are shared with preReqCall rather than
            // rebuilt.
            this.m_params = preReqCall.m_params;
            this.m_subPreReqCall = subPreReqCall;
            this.m_endpointType = null != this.m_subPreReqCall? EndpointApiType.PREREQ_CALLS : EndpointApiType.ENDPOINT_ONLY;
        }

        public String getSpecificAccess()
        {
            return this.m_specificAccess;
        }

        public String getRoot()
        {
            return this.m_root;
        }

        public Boolean isPageable()
        {
            return this.m_pageable;
        }

        public Boolean getIsHref()
        {
            return this.m_isHref;
        }

        /**
         * Example: pageable true with an undefined own pagination returns the table pagination if
         * it is defined, else the global one; in every other case the own pagination is returned,
         * even an undefined one, and tableMetadata is not touched.
         */
        public CLPagination getPagination(MTableMetadata tableMetadata)
        {
            if (this.m_pageable && !this.m_pagination.isPaginationDefined())
            {
                return tableMetadata.getPagination().isPaginationDefined()?
                        tableMetadata.getPagination() : tableMetadata.getGlobalPagination();
            }
            else
            {
                return this.m_pagination;
            }
        }

        public List<CLParameterKey> getSvcReqParamKeys()
        {
            return this.m_params;
        }

        public CLPreReqCall getSubPreReqCall()
        {
            return this.m_subPreReqCall;
        }

        public EndpointApiType getType()
        {
            return this.m_endpointType;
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
     * Unlike CLPreReqCall, the type is not derived here; the caller supplies it, and only
     * PREREQ_CALLS demands a prerequisite call.
     */
    public CLEndpoint(String item, String batch, String list, Boolean itemHasArrayResponse,
            EndpointApiType type, Boolean isHref, CLPreReqCall preReqCall)
    {
        this.m_item = item != null? item : "";
        this.m_batch = batch != null? batch : "";
        this.m_list = list != null? list : "";
        this.m_itemHasArrayResponse = itemHasArrayResponse != null? itemHasArrayResponse : false;
        this.m_type = type != null? type : EndpointApiType.ENDPOINT_ONLY;
        this.m_preReqCall = preReqCall;
        this.m_isHref = isHref != null? isHref : false;
        if (EndpointApiType.PREREQ_CALLS == this.m_type)
        {
            // Guava's checkNotNull throws NullPointerException, so a PREREQ_CALLS endpoint can
            // never be built without its first call.
            Preconditions.checkNotNull(this.m_preReqCall);
        }
    }

    /**
     * Gives empty item, batch and list strings, ENDPOINT_ONLY, no href and no prerequisite call.
     */
    public CLEndpoint()
    {
        this(null, null, null, null, null, null, null);
    }

    public String getItem()
    {
        return this.m_item;
    }

    public String getBatch()
    {
        return this.m_batch;
    }

    public String getList()
    {
        return this.m_list;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean isItemHasArrayResponse()
    {
        return this.m_itemHasArrayResponse;
    }

    public CLPreReqCall getPreReqCall()
    {
        return this.m_preReqCall;
    }

    public EndpointApiType getType()
    {
        return this.m_type;
    }

    public Boolean getIsHref()
    {
        return this.m_isHref;
    }
}
