package com.ralrerix.square.dsi.dataengine.utilities;

// $MODULE$ com.ralrerix.square.dsi.dataengine.utilities
/**
 *  This is used to store a bind value for an output parameter.
 */
public class ParameterOutputValue
{
    /** $MCC$
     *  The constructor for ParameterOutputValue.
     */
    protected ParameterOutputValue(ParameterMetadata metadata)
    {
        // The metadata is kept, and setNull reads its type, so a null here makes setNull throw.
        m_metadata = metadata;
    }

    /*
     * Public Methods
     */

    /** $MCC$
     *  This gets the data wrapper object that wraps a value.
     *  Use the m_metadata field to determine which method to call to retrieve the value.
     *  @return DataWrapper object that contains a value
     */
    public DataWrapper getData()
    {
        // Always the same wrapper created with this object; callers fill or read it in place.
        return m_data;
    }

    /** $MCC$
     *  Gets the metadata associated with this output value
     *
     *  @return metadata for this output parameter
     */
    public ParameterMetadata getMetadata()
    {
        return m_metadata;
    }

    /** $MCC$
     *  Sets the null value on this parameter
     */
    public void setNull()
    {
        // The null is typed from the parameter metadata so the wrapper records which SQL type is
        // null.
        m_data.setNull(m_metadata.getTypeMetadata().getType());
    }


    /*
     * Private Fields
     */
    private ParameterMetadata m_metadata;
    private DataWrapper m_data = new DataWrapper();
}
