/*
 * Holds nine yes/no options describing how a table behaves, fixed at construction and read through
 * one getter each; the constructor takes boxed Booleans so a caller can leave any option unset.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

public final class CLFlags {
	/**
	 * These false initializers are overwritten by the single constructor, so every flag's value
	 * comes from its argument or the null fallback.
	 */
	private boolean m_sortable = false;
	private boolean m_pageable = false;
	private boolean m_isHidden = false;
	private boolean m_hasRequestBody = false;
	private boolean m_isMD5Encoding = false;
	private boolean m_errorInPayloadOnOK = false;
	private boolean m_cacheFirstRow = false;
	private boolean m_saveCookies = false;
	private boolean m_isView = false;
	
	public CLFlags(Boolean in_sortable,
			Boolean in_pageable,
			Boolean in_isHidden,
			Boolean in_hasRequestBody,
			Boolean in_isMD5Encoding,
			Boolean in_errorInPayloadOnOK,
			Boolean in_cacheFirstRow,
			Boolean in_saveCookies,
			Boolean in_isView){
		// The null check comes before unboxing, so a missing option becomes false instead of
		// throwing NullPointerException when assigned to the primitive field; for example a null
		// in_sortable makes isSortable() return false.
		m_sortable = (in_sortable != null)?in_sortable:Boolean.FALSE;
		m_pageable = (in_pageable != null)?in_pageable:Boolean.FALSE;
		m_isHidden = (in_isHidden != null)?in_isHidden:Boolean.FALSE;
		m_hasRequestBody = (in_hasRequestBody != null)?in_hasRequestBody:Boolean.FALSE;
		m_isMD5Encoding = (in_isMD5Encoding != null)?in_isMD5Encoding:Boolean.FALSE;
		m_errorInPayloadOnOK = (in_errorInPayloadOnOK != null)?in_errorInPayloadOnOK:Boolean.FALSE;
		m_cacheFirstRow = (in_cacheFirstRow != null)?in_cacheFirstRow:Boolean.FALSE;
		m_saveCookies = (in_saveCookies != null)?in_saveCookies:Boolean.FALSE;
		m_isView = (in_isView != null)?in_isView:Boolean.FALSE;
	}
	
	public boolean isSortable() {
		return m_sortable;
	}
	public boolean isPageable() {
		return m_pageable;
	}
	public boolean isHidden() {
		return m_isHidden;
	}
	public boolean hasRequestBody() {
		return m_hasRequestBody;
	}
	public boolean isMD5Encoding() {
		return m_isMD5Encoding;
	}
	public boolean isErrorInPayloadOnOK() {
		return m_errorInPayloadOnOK;
	}
	public boolean cacheFirstRow() {
		return m_cacheFirstRow;
	}
	public boolean saveCookies() {
		return m_saveCookies;
	}

	public boolean isView() {
		return m_isView;
	}
	
}
