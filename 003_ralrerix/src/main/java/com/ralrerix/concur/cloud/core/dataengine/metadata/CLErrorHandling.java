/*
 * Keeps a table's rate-limit and error-reporting settings. The constructor swaps each null
 * argument for a default. The getters return collections inside read-only views, so callers can't
 * change them through the result. The lists and map passed in are stored without copying, so later
 * changes made by whoever passed them still show through the getters.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.ralrerix.concur.support.Pair;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds the error-handling settings of a table; every field except the batch limit gets a non-null
 * default in the constructor.
 */
public final class CLErrorHandling {
	private Integer m_batchOpsNumberLimit;
	private List<Integer> m_rateLimitErrorCodes;
	private Integer m_sleepTimeFactor;
	private Boolean m_checkRateLimitErrorInPlugin;
	private List<Pair<String,String>> m_errorPaths;
	private final Map<String, Pair<String, String>> m_authErrorTypes;
	
	public CLErrorHandling(List<Integer> in_rateLimitErrorCodes, 
					Integer in_sleepTimeFactor,
					Boolean in_checkRateLimitErrorInPlugin,
					List<Pair<String,String>> in_errorPath,
					Map<String, Pair<String, String>> in_authErrorTypes)
			{
		
		m_rateLimitErrorCodes = (in_rateLimitErrorCodes != null)?in_rateLimitErrorCodes : Collections.<Integer>emptyList();
		// A null factor becomes 1; any non-null value, including 0 or a negative one, is kept as
		// given.
		m_sleepTimeFactor = (in_sleepTimeFactor != null)?in_sleepTimeFactor : 1;
		m_checkRateLimitErrorInPlugin = (in_checkRateLimitErrorInPlugin != null)?in_checkRateLimitErrorInPlugin : Boolean.FALSE;
		m_errorPaths=(in_errorPath != null)?in_errorPath : Collections.<Pair<String,String>>emptyList();
		m_authErrorTypes = (in_authErrorTypes != null)?in_authErrorTypes : Collections.<String, Pair<String,String>>emptyMap();
			}
	
	public Integer getBatchOpsNumberLimit() {
		return m_batchOpsNumberLimit;
	}
	public List<Integer> getRateLimitErrorCodes() {
		// Each call wraps the stored list in a fresh read-only view rather than returning it
		// directly.
		return Collections.unmodifiableList(m_rateLimitErrorCodes);
	}
	public Integer getSleepTimeFactor() {
		return m_sleepTimeFactor;
	}
	public Boolean isCheckRateLimitErrorInPlugin() {
		return m_checkRateLimitErrorInPlugin;
	}

	public List<Pair<String,String>> getErrorPaths() {
		return Collections.unmodifiableList(m_errorPaths);
	}
	
	public Map<String, Pair<String, String>> getAuthErrorTypes() {
		return Collections.unmodifiableMap(m_authErrorTypes);
	}
}
