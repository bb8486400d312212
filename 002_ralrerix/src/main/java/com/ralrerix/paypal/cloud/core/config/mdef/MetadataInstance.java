/*
 * Holds the state of one metadata read: the current parent node, a base URL and a catalog name,
 * each null until set. Its constructors are package-private, so only code in this package can
 * create it.
 */
package com.ralrerix.paypal.cloud.core.config.mdef;

import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.JsonNode;

public class MetadataInstance
{
    private JsonNode m_currentParent = null;

    private String   m_url           = null;

    private String   m_catalogName    = null;

    MetadataInstance()
    {
    }

    MetadataInstance(String name)
    {
        setCatalogName(name);
    }

    public JsonNode getCurrentParent()
    {
        return m_currentParent;
    }

    public void setCurrentParent(JsonNode n)
    {
        m_currentParent = n;
    }

    public String getCatalogName()
    {
        return m_catalogName;
    }

    public void setCatalogName(String c)
    {
        m_catalogName = c;
    }

    public void setBaseUrl(String u)
    {
        m_url = u;
    }

    public String getBaseUrl()
    {
        return m_url;
    }
}
