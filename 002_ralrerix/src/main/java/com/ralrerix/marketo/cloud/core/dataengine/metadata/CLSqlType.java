/*
 * Holds a column's SQL type details and converts them into a TypeMetadata through
 * createTypeMetadata. The fields are stored as given and never change after construction.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.marketo.support.exceptions.ErrorException;

public final class CLSqlType {
    private Boolean m_isUnsigned;
    private Integer m_type;
    private Integer m_length;
    private Integer m_precision;
    private Integer m_scale;
    private String m_sourceType;

    public CLSqlType(final Boolean isUnsigned, final Integer type,
            final Integer length, final Integer precision,
            final Integer scale, final String sourcetype) {
        super();
        this.m_isUnsigned = isUnsigned;
        this.m_type = type;
        this.m_length = length;
        this.m_precision = precision;
        this.m_scale = scale;
        this.m_sourceType = sourcetype;
    }

    public Boolean isUnsigned() {
        return m_isUnsigned;
    }

    public Integer getType() {
        return m_type;
    }

    public Integer getLength() {
        return m_length;
    }

    public Integer getPrecision() {
        return m_precision;
    }

    public Integer getScale() {
        return m_scale;
    }

    public String getSourceType() {
        return m_sourceType;
    }

    /**
     * Creates metadata for the stored type code and marks it signed unless m_isUnsigned is true.
     * m_type and m_isUnsigned must be non-null because both are unboxed. Precision and scale are
     * applied only when present, each passed as a short, and length is not applied.
     */
    public TypeMetadata createTypeMetadata() throws ErrorException {
        TypeMetadata md = TypeMetadata.createTypeMetadata(m_type.intValue());
        md.setSigned(!m_isUnsigned);

        if(m_precision != null)
            md.setPrecision(m_precision.shortValue());

        if(m_scale != null)
            md.setScale(m_scale.shortValue());

        return md;
    }
}
