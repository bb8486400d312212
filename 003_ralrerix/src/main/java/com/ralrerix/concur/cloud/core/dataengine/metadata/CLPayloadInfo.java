/*
 * Holds a table's payload options, four flags and two strings; every null argument becomes FALSE
 * or an empty string, so the getters never return null.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

public final class CLPayloadInfo {
    private Boolean m_allowPk = Boolean.FALSE;
    private Boolean m_clean = Boolean.FALSE;
    private Boolean m_encode = Boolean.FALSE;
    private Boolean m_errorInReturned = Boolean.FALSE;
    private String m_TransformRule = "";
    private String m_bodySkeleton = "";
    
    public CLPayloadInfo(Boolean in_allowPk, Boolean in_clean, Boolean in_encode, Boolean in_errorInReturned, String in_TransformRule, String in_bodySkeleton){
        m_allowPk = (in_allowPk != null)?in_allowPk:Boolean.FALSE;
        m_clean = (in_clean != null)?in_clean:Boolean.FALSE;
        m_encode = (in_encode != null)?in_encode:Boolean.FALSE;
        m_errorInReturned = (in_errorInReturned != null)?in_errorInReturned:Boolean.FALSE;
        // An absent transform rule or body skeleton becomes an empty string, so the value can be
        // tested for emptiness without a null check.
        m_TransformRule = (in_TransformRule != null)?in_TransformRule:"";
        m_bodySkeleton = (in_bodySkeleton != null)?in_bodySkeleton:"";
    }

    /**
     * Keeps the field initializers, so all four flags are FALSE and both strings are empty.
     */
    public CLPayloadInfo() {
        // default constructor
    }

    public Boolean getAllowPkFlag() {
        return m_allowPk;
    }

    public Boolean getCleanFlag() {
        return m_clean;
    }

    public Boolean getEncodeFlag() {
        return m_encode;
    }

    public Boolean getErrorInReturnedFlag() {
        return m_errorInReturned;
    }

    public String getTransformRule() {
        return m_TransformRule;
    }

    public String getBodySkeleton() {
        return m_bodySkeleton;
    }
}
