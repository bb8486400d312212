package com.ralrerix.square.sqlengine.dsiext.dataengine;

import com.ralrerix.square.dsi.dataengine.utilities.ParameterMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.ParameterType;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * Metadata for a parameter to a procedure or stored procedure.
 * 
 * This class adds the additional function of providing whether or not the parameter has a default value.
 *
 */
public class ProcedureParameterMetadata extends ParameterMetadata
{    
    /**
     * Whether or not this parameter has a default value when it is omitted.
     */
    private boolean m_hasDefaultValue;
    
    /**
     * streamPosition, parameterType and maxDataSize pass unchanged to ParameterMetadata; only the
     * default-value flag is kept here.
     */
    public ProcedureParameterMetadata(int streamPosition, ParameterType parameterType, int maxDataSize, boolean hasDefaultValue) 
        throws ErrorException
    {
        super(streamPosition, parameterType, maxDataSize);
        
        m_hasDefaultValue = hasDefaultValue;
    }

    /**
     * Same as the other constructor, with isOutputColumn also forwarded to ParameterMetadata.
     */
    public ProcedureParameterMetadata(int streamPosition, ParameterType parameterType, int maxDataSize,
            boolean hasDefaultValue, boolean isOutputColumn)
        throws ErrorException
    {
        super(streamPosition, parameterType, maxDataSize, isOutputColumn);
        
        m_hasDefaultValue = hasDefaultValue;
    }

    /**
     * True when the parameter may be omitted from a call because a default value stands in for it.
     */
    public boolean hasDefaultValue()
    {
        return m_hasDefaultValue;
    }
}
