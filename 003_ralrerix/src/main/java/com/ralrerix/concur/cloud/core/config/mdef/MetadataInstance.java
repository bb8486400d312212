/*
 * Mutable state shared through Jackson injection during one parse. It holds the catalog and base
 * URL taken from the top-level document, plus the JSON node of the table being read, which nested
 * constructors use to look up the schema.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Holds state shared while deserializing metadata.
 */
public class MetadataInstance {

    private JsonNode m_currentParent;
    private String m_url;
    private String m_catalogName;

    MetadataInstance() {
        m_currentParent = null;
        m_url = null;
        m_catalogName = null;
    }

    /**
     * Presetting the catalog stops the definition deserializer from taking it from Datasource.
     */
    MetadataInstance(String in_catalog) {
        this();
        setCatalogName(in_catalog);
    }

    public JsonNode getCurrentParent() {
        return m_currentParent;
    }

    public void setCurrentParent(JsonNode in_current) {
        m_currentParent = in_current;
    }

    public String getCatalogName() {
        return m_catalogName;
    }

    public void setCatalogName(String in_catalogName) {
        m_catalogName = in_catalogName;
    }

    public void setBaseUrl(String in_url) {
        m_url = in_url;
    }

    public String getBaseUrl() {
        return m_url;
    }

}
