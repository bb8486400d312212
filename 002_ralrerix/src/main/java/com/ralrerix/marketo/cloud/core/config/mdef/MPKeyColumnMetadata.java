/*
 * Binds one primary-key entry: the primary-key column name and the foreign-key columns related to
 * it. These default to an empty string and an empty list.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class MPKeyColumnMetadata {
    @JsonProperty("PKColumnName")
    public String m_pkColumnName = "";

    @JsonProperty("RelatedFKColumns")
    public List<String> m_relatedFKColumns = Collections.emptyList();
}
