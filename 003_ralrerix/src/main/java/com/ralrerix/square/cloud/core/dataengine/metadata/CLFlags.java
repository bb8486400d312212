/*
 * Groups nine on/off settings, each taken as a nullable Boolean and stored as a primitive with
 * null read as false. There are no setters, so the values are fixed once built.
 */
package com.ralrerix.square.cloud.core.dataengine.metadata;

public final class CLFlags
{
    /**
     * Every field is overwritten by the only constructor, so these initial values never reach a
     * getter.
     */
    private boolean m_sortable = false;
    private boolean m_pageable = false;
    private boolean m_isHidden = false;
    private boolean m_hasRequestBody = false;
    private boolean m_isMD5Encoding = false;
    private boolean m_errorInPayloadOnOK = false;
    private boolean m_cacheFirstRow = false;
    private boolean m_saveCookies = false;
    private boolean m_isView = false;

    public CLFlags(Boolean sortable, Boolean pageable, Boolean isHidden, Boolean hasRequestBody,
            Boolean isMD5Encoding, Boolean errorInPayloadOnOK, Boolean cacheFirstRow,
            Boolean saveCookies, Boolean isView)
    {
        // Unboxing happens only after the null check, so a null argument cannot throw here and the
        // getters always return true or false.
        this.m_sortable = sortable != null? sortable : false;
        this.m_pageable = pageable != null? pageable : false;
        this.m_isHidden = isHidden != null? isHidden : false;
        this.m_hasRequestBody = hasRequestBody != null? hasRequestBody : false;
        this.m_isMD5Encoding = isMD5Encoding != null ? isMD5Encoding : false;
        this.m_errorInPayloadOnOK = errorInPayloadOnOK != null? errorInPayloadOnOK : false;
        this.m_cacheFirstRow = cacheFirstRow != null? cacheFirstRow : false;
        this.m_saveCookies = saveCookies != null? saveCookies : false;
        this.m_isView = isView != null? isView : false;
    }

    public boolean isSortable()
    {
        return this.m_sortable;
    }

    public boolean isPageable()
    {
        return this.m_pageable;
    }

    public boolean isHidden()
    {
        return this.m_isHidden;
    }

    public boolean hasRequestBody()
    {
        return this.m_hasRequestBody;
    }

    public boolean isMD5Encoding()
    {
        return this.m_isMD5Encoding;
    }

    public boolean isErrorInPayloadOnOK()
    {
        return this.m_errorInPayloadOnOK;
    }

    public boolean cacheFirstRow()
    {
        return this.m_cacheFirstRow;
    }

    public boolean saveCookies()
    {
        return this.m_saveCookies;
    }

    /**
     * Unlike the Boolean getters in the sibling metadata classes, these return primitives and
     * cannot yield null.
     */
    public boolean isView()
    {
        return this.m_isView;
    }
}
