package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.marketo.shaded.google.common.base.Strings;

/**
 * Deserialized path settings for where results sit in a service response; the constructor turns
 * every missing JSON value into an empty string, so no getter ever returns null.
 */
public final class MResultPathInfoMetadata
{
	/**
	 * Create a result path info metadata.
	 */
	@JsonCreator
	MResultPathInfoMetadata(@JsonProperty("SvcRespAttr_ListResult") final String pathListResult, @JsonProperty("SvcRespAttr_ItemResult") final String pathItemResult, @JsonProperty("Pushdown_Mapping") final String pushDownMapping)
	{
		m_pathListResult = pathListResult != null ? pathListResult : "";
		m_pathItemResult = pathItemResult != null ? pathItemResult : "";
		m_pushDownMapping = pushDownMapping != null ? pushDownMapping : "";
		m_rootDataPath = "";
	}

	/**
	 * Gets the result path.
	 *
	 * @param isListResult if the result is a list result
	 * @return the result path
	 */
	public String getPath(boolean isListResult)
	{
		// A list request falls back to the item path when no list path is configured, so one item
		// path can serve both cases.
		if (isListResult && !Strings.isNullOrEmpty(m_pathListResult)) {
			return m_pathListResult;
		} else {
			return m_pathItemResult;
		}
	}

	/**
	 * Gets the pushdown mapping.
	 *
	 * @return pushdown mapping or empty string
	 */
	public String getPushdownMapping() {
		return m_pushDownMapping;
	}

	final String m_pathListResult;
	final String m_pathItemResult;
	/**
	 * Always empty here; no JSON property feeds it.
	 */
	final String m_rootDataPath;
	final String m_pushDownMapping;
}
