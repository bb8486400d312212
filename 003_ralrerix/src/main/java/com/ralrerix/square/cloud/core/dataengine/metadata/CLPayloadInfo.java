/*
 * Holds four payload flags, a transform rule and a body skeleton; null arguments become false or
 * an empty string, and the no-arg constructor gives the same values through the field
 * initializers.
 */
package com.ralrerix.square.cloud.core.dataengine.metadata;

public final class CLPayloadInfo
{
    /**
     * These initial values are what the no-arg constructor leaves in place, so both constructors
     * give getters that never return null.
     */
    private Boolean m_allowPk = false;
    private Boolean m_clean = false;
    private Boolean m_encode = false;
    private Boolean m_errorInReturned = false;
    private String m_TransformRule = "";
    private String m_bodySkeleton = "";


    public CLPayloadInfo (Boolean isAllowPk, Boolean isClean, Boolean isEncode,
            Boolean isErrorInReturned, String TransformRule, String bodySkeleton)
    {
        this.m_allowPk = isAllowPk != null? isAllowPk : false;
        this.m_clean = isClean != null? isClean : false;
        this.m_encode = isEncode != null? isEncode : false;
        this.m_errorInReturned = isErrorInReturned != null? isErrorInReturned : false;
        this.m_TransformRule = TransformRule != null? TransformRule : "";
        this.m_bodySkeleton = bodySkeleton != null? bodySkeleton : "";
    }

    /**
     * Relies entirely on the field initializers, which match the full constructor called with all
     * nulls.
     */
    public CLPayloadInfo ()
    {
    }

    public Boolean getAllowPkFlag()
    {
        return this.m_allowPk;
    }

    public Boolean getCleanFlag()
    {
        return this.m_clean;
    }

    public Boolean getEncodeFlag()
    {
        return this.m_encode;
    }

    public Boolean getErrorInReturnedFlag()
    {
        return this.m_errorInReturned;
    }

    public String getTransformRule()
    {
        return this.m_TransformRule;
    }

    public String getBodySkeleton()
    {
        return this.m_bodySkeleton;
    }
}
