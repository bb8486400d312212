package com.ralrerix.concur.cloud.core.dataengine.metadata;

/**
 * Skeleton Column Metadata. Holds column properties as raw strings.
 * 
 */

public class CLSkeletonColumnMetadata
{    
    /**
     * @return passdownable property
     */
    public String getPassdownable()
    {
        // Every property is held as an unparsed string and nothing here validates it. Callers must
        // parse and interpret the values.
        return m_Passdownable;
    }
    
    /**
     * Sets passdownable property for this column to in_Passdownable
     * @param in_Passdownable the passdownable to set
     */
    public void setPassdownable(String in_Passdownable)
    {
        // Stored as given, with no parsing or trimming.
        m_Passdownable = in_Passdownable;
    }
    
    /**
     * @return nullable property
     */
    public String getNullable()
    {
        return m_nullable;
    }
    
    /**
     * Sets nullable property for this column to in_nullable.
     * @param in_nullable the nullable to set
     */
    public void setNullable(String in_nullable)
    {
        m_nullable = in_nullable;
    }

    /**
     * @return the IsUnsigned
     */
    public String getIsUnsigned()
    {
        return m_isUnsigned;
    }

    /**
     * Sets IsUnsigned property for this column to in_isUnsigned.
     * @param in_isUnsigned the IsUnsigned to set
     */
    public void setIsUnsigned(String in_isUnsigned)
    {
        m_isUnsigned = in_isUnsigned;
    }

    /**
     * Gets data type property for this column
     * @return data type property
     */
    public String getType()
    {
        return m_type;
    }
    
    /**
     * Sets data type property for this column
     * @param in_type the type to set
     */
    public void setType(String in_type)
    {
        m_type = in_type;
    }
    
    /**
     * Gets length of this column
     * @return length of this column
     */
    public String getLength()
    {
        return m_length;
    }
    
    /**
     * Sets length for this column
     * @param in_length the length to set
     */
    public void setLength(String in_length)
    {
        m_length = in_length;
    }
    
    /**
     * Gets precision for this column
     * @return precision for this column
     */
    public String getPrecision()
    {
        return m_precision;
    }
    
    /**
     * Sets precision for this column
     * @param in_precision the precision to set
     */
    public void setPrecision(String in_precision)
    {
        m_precision = in_precision;
    }
    
    /**
     * Gets scale for this column.
     * @return scale for this column.
     */
    public String getScale()
    {
        return m_scale;
    }
    
    /**
     * Sets scale for this column
     * @param in_scale the scale to set
     */
    public void setScale(String in_scale)
    {
        m_scale = in_scale;
    }
    
    /**
     * Gets source type for this column
     * @return source type for this column
     */
    public String getSourceType()
    {
        return m_sourceType;
    }
    
    /**
     * Sets source type for this column
     * @param in_sourceType Source type to be set
     */
    public void setSourceType(String in_sourceType)
    {
        m_sourceType = in_sourceType;
    }
    
    /**
     * Gets updatable property for this column
     * @return updatable property of this column
     */
    public String getUpdatable()
    {
        return m_updatable;
    }
    
    /**
     * Sets updatable property for this column
     * @param in_updatable the updatable to set
     */
    public void setUpdatable(String in_updatable)
    {
        m_updatable = in_updatable;
    }
    
    /**
     * All fields default to empty, not null, until a setter is called. A setter can still store
     * null.
     */
    private String m_updatable = "";
    private String m_Passdownable = "";
    private String m_nullable = "";
    private String m_isUnsigned = "";
    private String m_type = "";
    private String m_length = "";
    private String m_precision = "";
    private String m_scale = "";
    private String m_sourceType = "";
}
