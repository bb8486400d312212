/*
 * Holds three path strings, for a list result, an item result and an optional root data path, and
 * replaces any null with an empty string, so the getters never return null.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

public final class CLResultPathInfo {
    private String m_pathListResult = "";
    private String m_pathItemResult = "";
    /**
     * This is an optional value.
     */
    private String m_rootDataPath = "";

    public CLResultPathInfo(String pathListResult, String pathItemResult, String rootDataPath) {
        super();
        this.m_pathListResult = pathListResult != null ? pathListResult : "";
        this.m_pathItemResult = pathItemResult != null ? pathItemResult : "";
        this.m_rootDataPath = rootDataPath != null ? rootDataPath : "";
    }

    public String getPathListResult() {
        return this.m_pathListResult;
    }

    public String getPathItemResult() {
        return this.m_pathItemResult;
    }

    public String getRootDataPath() {
        return this.m_rootDataPath;
    }
}
