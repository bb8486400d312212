/*
 * Mutable context shared by the deserializer hooks during one parse, holding the current parent
 * node, a catalog name and a base URL. Every field stays null until its setter is called, and only
 * code in this package can create one.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;

public class MetadataInstance
{
    private JsonNode m_currentParent = null;
    private String m_url = null;

    private String m_catalogName = null;
    
    MetadataInstance()
    {
        // No-op
    }
    
    /**
     * Sets the catalog name through its setter; the parent node and base URL stay null.
     */
    MetadataInstance( String t_catalog )
    {
        setCatalogName(t_catalog);
    }

    public JsonNode getCurrentParent()
    {
        return m_currentParent;
    }

    public void setCurrentParent( JsonNode t_parent )
    {
        m_currentParent = t_parent;
    }

    public String getCatalogName()
    {
        return m_catalogName;
    }

    public void setCatalogName( String m_catalogName )
    {
        this.m_catalogName = m_catalogName;
    }

    public void setBaseUrl( String t_baseUrl )
    {
        m_url = t_baseUrl;
    }

    public String getBaseUrl()
    {
        return m_url;
    }
}
