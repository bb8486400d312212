package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.ralrerix.concur.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.concur.support.exceptions.ErrorException;

/**
 * Class to hold SQL definition of a column
 * 
 */
public final class CLSqlType
{
    /**
     * The fields are stored without validation. Nullable ones are documented on their getters.
     */
    private Boolean m_isUnsigned;
    private Integer m_type;
    private Integer m_length;
    private Integer m_precision;
    private Integer m_scale;
    private String m_sourceType;
    
    /**
     * Constructor
     * 
     * @param in_isUnsigned is the value unsigned ?
     * @param in_type what is the column base type ?
     * @param in_length column length, maybe null
     * @param in_precision column precision, maybe null
     * @param in_scale column scale, maybe null
     * @param in_sourceType the raw source type as defined in original data source
     */
    public CLSqlType(Boolean in_isUnsigned, Integer in_type, Integer in_length, Integer in_precision, Integer in_scale, 
        String in_sourceType)
    {
        m_isUnsigned = in_isUnsigned;
        m_type = in_type;
        m_length = in_length;
        m_precision = in_precision;
        m_scale = in_scale;
        m_sourceType = in_sourceType;
    }
    
    /**
     * Is the column unsigned ?
     * 
     * @return column is unsigned (if applicable)
     */
    public Boolean isUnsigned()
    {
        return m_isUnsigned;
    }
    
    /**
     * Get column type
     * 
     * @return column type
     */
    public Integer getType()
    {
        return m_type;
    }
    
    /**
     * Get column length
     * 
     * @return column length or null
     */
    public Integer getLength()
    {
        return m_length;
    }
    
    /**
     * Get column precision
     * 
     * @return column precision or null
     */
    public Integer getPrecision()
    {
        return m_precision;
    }
    
    /**
     * Get column scale
     * 
     * @return column scale or null
     */
    public Integer getScale()
    {
        return m_scale;
    }
    
    /**
     * Get column raw source type
     * 
     * @return column raw source type or null
     */
    public String getSourceType()
    {
        return m_sourceType;
    }

    /**
     * Create TypeMetadata from this object
     * 
     * @return new instance of TypeMetadata matching this object
     * @throws ErrorException .
     */
    public TypeMetadata createTypeMetadata() throws ErrorException
    {
        // Unboxes m_type, so a null type throws before any other field is used. Length and source
        // type are not carried over.
        TypeMetadata result = TypeMetadata.createTypeMetadata(m_type);
        // Unboxing throws NullPointerException if the unsigned flag was built as null. Signedness
        // is the negation of that flag.
        result.setSigned(!m_isUnsigned);
        if (null != m_precision)
        {
            // shortValue keeps only the low 16 bits, so values above 32767 wrap. Null precision or
            // scale leaves the TypeMetadata default untouched.
            result.setPrecision(m_precision.shortValue());
        }
        if (null != m_scale)
        {
            result.setScale(m_scale.shortValue());
        }
        return result;
    }
}
