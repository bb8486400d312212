/*
 * Keeps column attributes as plain strings: updatable, passdownable, nullable, unsigned, type,
 * length, precision, scale and source type. CLSqlType holds the type-related ones as Boolean and
 * Integer values. The object is a mutable bean with one getter and setter per field, and each
 * field starts as an empty string.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

public class CLSkeletonColumnMetadata {
    private String m_updatable = "";
    private String m_Passdownable = "";
    private String m_nullable = "";
    private String m_isUnsigned = "";
    private String m_type = "";
    private String m_length = "";
    private String m_precision = "";
    private String m_scale = "";
    private String m_sourceType = "";

    public String getPassdownable() {
        return m_Passdownable;
    }

    /**
     * Like every setter here, it stores the argument without checks, so a null replaces the
     * empty-string default and the getter then returns null.
     */
    public void setPassdownable(String passdownable) {
        this.m_Passdownable = passdownable;
    }

    public String getNullable() {
        return m_nullable;
    }

    public void setNullable(String m_nullable) {
        this.m_nullable = m_nullable;
    }

    public String getIsUnsigned() {
        return m_isUnsigned;
    }

    public void setIsUnsigned(String unsigned) {
        this.m_isUnsigned = unsigned;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        this.m_type = type;
    }

    public String getLength() {
        return m_length;
    }

    public void setLength(String m_length) {
        this.m_length = m_length;
    }

    public String getPrecision() {
        return m_precision;
    }

    public void setPrecision(String m_precision) {
        this.m_precision = m_precision;
    }

    public String getScale() {
        return m_scale;
    }

    public void setScale(String m_scale) {
        this.m_scale = m_scale;
    }

    public String getSourceType() {
        return m_sourceType;
    }

    public void setSourceType(String m_sourceType) {
        this.m_sourceType = m_sourceType;
    }

    public String getUpdatable() {
        return m_updatable;
    }

    public void setUpdatable(String m_updatable) {
        this.m_updatable = m_updatable;
    }
}
