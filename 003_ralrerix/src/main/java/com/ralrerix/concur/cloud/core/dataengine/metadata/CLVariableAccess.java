package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.ralrerix.concur.cloud.core.config.mdef.AcceptType;
import com.ralrerix.concur.support.Pair;

import java.util.Collections;
import java.util.Map;

/**
 * Structure to hold list variable access.
 * 
 */
public final class CLVariableAccess 
{
    public CLVariableAccess(String in_endpoint, String in_svcRespAttrDefaultValue,
        String in_precallsBaseURL, String in_responseBodyTransformRule,
        Map<String, String> in_variables, String in_acceptType, String in_variableRoot,
        String in_variableRootQuery)
    {
        m_endpoint = in_endpoint;
        m_svcRespAttrDefaultValue = in_svcRespAttrDefaultValue;
        m_precallsBaseURL = in_precallsBaseURL;
        m_responseBodyTransformRule = in_responseBodyTransformRule;
        // The map is kept by reference, and a null argument overrides the empty default.
        m_variables = in_variables;
        // Always stores the header name "Accept". The value may be null if no accept type was
        // given.
        m_acceptHeader = new Pair<String, String>("Accept", in_acceptType);
        m_variableRoot = in_variableRoot;
        m_variableRootQuery = in_variableRootQuery;
    }

    /**
     * Constructor.
     * 
     */
    public CLVariableAccess() {};
    
    /**
     * @return the accept header
     */
    public AcceptType getAcceptType()
    {
        // Throws NullPointerException when built through the no-argument constructor, because the
        // header pair is never set.
        return AcceptType.fromString(m_acceptHeader.value());
    }

    /**
     * Get endpoint.
     * 
     * @return endpoint 
     */
    public String getEndpoint()
    {
        return m_endpoint;
    }
    
    /**
     * Get SvcRespCellFromAttr default value.
     * 
     * @return SvcRespCellFromAttr DefaultValue  
     */
    public String getSvcRespAttrDefaultValue()
    {
        return m_svcRespAttrDefaultValue;
    }
    
    /**
     * Get precalls base URL.
     * 
     * @return precalls base URL  
     */
    public String getPrecallsBaseURL()
    {
        return m_precallsBaseURL;
    }
    
    public String getResponseBodyTransformRule()
    {
        return m_responseBodyTransformRule;
    }

    /**
     * Get variables values.
     * @return variables values 
     */
    public Map<String, String> getVariables()
    {
        // Returns the stored map itself, so changes made through it affect this object.
        return m_variables;
    }
    
    /**
     * Get accept header.
     * @return accept header
     */
    public Pair<String, String> getAcceptHeader()
    {
        return m_acceptHeader;
    }

    /**
     * Get variable root path.
     * 
     * @return variableRoot path  
     */
    public String getVariableRoot()
    {
        return m_variableRoot;
    }
    
    /**
     * Get variable root path query.
     * 
     * @return variableRoot path query  
     */
    public String getVariableRootQuery()
    {
        return m_variableRootQuery;
    }
    
    private String m_endpoint = "";
    private String m_svcRespAttrDefaultValue = "";
    private String m_precallsBaseURL = "";
    private String m_responseBodyTransformRule = "";
    private Map<String,String> m_variables = Collections.emptyMap();
    private Pair<String, String> m_acceptHeader;
    private String m_variableRoot = "";
    private String m_variableRootQuery = "";
}
