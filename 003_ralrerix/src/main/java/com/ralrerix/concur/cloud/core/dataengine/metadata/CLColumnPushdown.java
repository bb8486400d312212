/*
 * Holds whether column pushdown is supported, along with the service request parameter keys,
 * values and delimiter. A null list becomes an empty list and a null delimiter becomes ",", so no
 * getter ever returns null.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

import java.util.Collections;
import java.util.List;

public final class CLColumnPushdown {

	private final boolean m_support;
	private final List<String> m_svcReqParamKey;
	private final String m_svcReqParamDelimiter;
	private final List<String> m_svcReqParamValue;

	public CLColumnPushdown(boolean in_support, List<String> in_svcReqParamKey,
			String in_svcReqParamDelimiter, List<String> in_svcReqParamValue) {
		
		m_support = in_support;
		if (in_svcReqParamKey != null) {
			m_svcReqParamKey = in_svcReqParamKey;
		} else {
			m_svcReqParamKey = Collections.emptyList();
		}
		if (in_svcReqParamDelimiter != null) {
			m_svcReqParamDelimiter = in_svcReqParamDelimiter;
		} else {
			m_svcReqParamDelimiter = ",";
		}
		if (in_svcReqParamValue != null) {
			m_svcReqParamValue = in_svcReqParamValue;
		} else {
			m_svcReqParamValue = Collections.emptyList();
		}

	}

	/**
	 * Gives the same state as calling the other constructor with false and three nulls.
	 */
	public CLColumnPushdown() {
		m_support = false;
		m_svcReqParamKey = Collections.emptyList();
		m_svcReqParamDelimiter = ",";
		m_svcReqParamValue = Collections.emptyList();
	}

	/**
	 * The primitive flag is autoboxed, so this getter never returns null.
	 */
	public Boolean getSupport() {
		return m_support;
	}

	/**
	 * Returns the stored list itself, not a read-only view.
	 */
	public List<String> getKey() {
		return m_svcReqParamKey;
	}

	public String getDelimiter() {
		return m_svcReqParamDelimiter;
	}

	public List<String> getValue() {

		return m_svcReqParamValue;
	}

}
