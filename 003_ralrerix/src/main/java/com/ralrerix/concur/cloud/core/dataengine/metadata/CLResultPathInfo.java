package com.ralrerix.concur.cloud.core.dataengine.metadata;

/**
 * Structure to hold object's source attribute value.
 * 
 */
public final class CLResultPathInfo
{
    /**
     * Constructor
     * 
     * @param in_pathListResult The value for source attribute "pathListResult".
     * @param in_pathItemResult The value for source attribute "pathItemResult".
     * @param in_rootDataPath The value for source attribute "rootDataPath".
     */
    public CLResultPathInfo(String in_pathListResult, String in_pathItemResult, String in_rootDataPath)
    {
        // A null argument becomes an empty string, so none of the getters ever returns null.
        m_pathListResult = null != in_pathListResult ? in_pathListResult : "";
        m_pathItemResult = null != in_pathItemResult ? in_pathItemResult : "";
        m_rootDataPath = null != in_rootDataPath ? in_rootDataPath : "";
    }
    
    /**
     * Get path list result.
     * 
     * @return path list result, or empty string.  
     */
    public String getPathListResult()
    {
        return m_pathListResult;
    }
    
    /**
     * Get path item result.
     * 
     * @return path to array that is an item of REST service result.  
     */
    public String getPathItemResult()
    {
        return m_pathItemResult;
    }
    
    /**
     * Get root data path.
     * 
     * @return path to array that is root of REST service result.  
     */
    public String getRootDataPath()
    {
        return m_rootDataPath;
    }

    /**
     * These initializers run before the constructor body, which always overwrites them.
     */
    private String m_pathListResult = "";
    private String m_pathItemResult = "";
    private String m_rootDataPath = "";
}
