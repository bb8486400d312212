/*
 * Holds the paging settings for a table's service calls. The full constructor stores every
 * argument as given and marks pagination as defined. The no-argument constructor marks it
 * undefined with type NOT_SUPPORTED and leaves the other settings null. When first-page token
 * settings are supplied, the full constructor turns them into an inner CLFirstPageTokenParams,
 * borrowing the next-page key element as the fallback token path.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.google.common.base.Strings;
import com.ralrerix.concur.cloud.core.config.mdef.AcceptType;
import com.ralrerix.concur.cloud.core.config.mdef.MFirstPageTokenParams;

public final class CLPagination {
	/**
	 * TRUE only after the full constructor and FALSE after the no-argument one, so it tells the
	 * two apart without checking each field.
	 */
	private Boolean m_isPaginationDefined;
	private PaginationType m_paginationType;
	private String m_svcReqParamPageSize;
	private Integer m_pageStartIndex;
	private Integer m_maxPageSize;
	private String m_svcReqParamOffset;
	private Boolean m_offsetIsByItem;
	private String m_svcRespAttrNextPageElement;
	private String m_svcReqParamNextPageToken;
	private String m_svcRespAttrNextPageKeyElement;
	private String m_svcRespAttrTerminationElement;
	private String m_svcRespAttrPagingTransformRule;
	private String m_svcRespAttrHeaderContainer;
	private String m_svcRespAttrRelationType;
	private CLFirstPageTokenParams m_firstPageTokenParams;


	public enum PaginationType {
		INDEX_BASED_PAGINATION,
		EMPTY_PAGE_BASED_PAGINATION,
		TOKEN_BASED_PAGINATION,
		HEADER_BASED_PAGINATION,
		PLUG_IN_BASED_PAGINATION,
		BODY_BASED_PAGINATION,
		NOT_SUPPORTED;
	}

	/**
	 * Inner, not static, so each instance is tied to a CLPagination; its package-private
	 * constructor is called here from the full CLPagination constructor.
	 */
	public class CLFirstPageTokenParams{
		private final AcceptType m_acceptType;
		private final String m_endpoint;
		private final String m_svcRespAttrTokenPath;
		private final String m_urlTransformRule;

		CLFirstPageTokenParams(MFirstPageTokenParams in_params, String in_defaultPath){
			this.m_acceptType = in_params.m_acceptType;
			this.m_endpoint = in_params.m_endpoint;
			// An empty or null token path falls back to in_defaultPath; for example a null path
			// with a default of next.key stores next.key, while any non-empty path is kept.
			this.m_svcRespAttrTokenPath = Strings.isNullOrEmpty(in_params.m_svcRespAttrTokenPath) ? in_defaultPath : in_params.m_svcRespAttrTokenPath;
			this.m_urlTransformRule = in_params.m_urlTransformRule;
		}

		public AcceptType getAcceptType() {
			return m_acceptType;
		}

		public String getEndpoint() {
			return m_endpoint;
		}

		public String getSvcRespAttrTokenPath() {
			return m_svcRespAttrTokenPath;
		}

		public String geturlTransformRule() {
			return m_urlTransformRule;
		}
	}

	public CLPagination(PaginationType in_paginationType, String in_svcReqParamPageSize,
			Integer in_pageStartIndex, Integer in_maxPageSize,
			String in_svcReqParamOffset, Boolean in_offsetIsByItem,
			String in_svcRespAttrNextPageElement, String in_svcReqParamNextPageToken,
			String in_svcRespAttrNextPageKeyElement, String in_svcRespAttrTerminationElement,
			String in_svcRespAttrPagingTransformRule, String in_svcRespAttrHeaderContainer,
			String in_svcRespAttrRelationType, MFirstPageTokenParams in_firstPageTokenParams) {
		// No null fallbacks here: a null type or setting is stored as null, and the getters return
		// it unchanged.
		m_paginationType = in_paginationType;
		m_svcReqParamPageSize = in_svcReqParamPageSize;
		m_pageStartIndex = in_pageStartIndex;
		m_maxPageSize = in_maxPageSize;
		m_svcReqParamOffset = in_svcReqParamOffset;
		m_offsetIsByItem = in_offsetIsByItem;
		m_svcRespAttrNextPageElement = in_svcRespAttrNextPageElement;
		m_svcReqParamNextPageToken = in_svcReqParamNextPageToken;
		m_svcRespAttrNextPageKeyElement = in_svcRespAttrNextPageKeyElement;
		m_svcRespAttrTerminationElement = in_svcRespAttrTerminationElement;
		m_svcRespAttrPagingTransformRule = in_svcRespAttrPagingTransformRule;
		m_svcRespAttrHeaderContainer = in_svcRespAttrHeaderContainer;
		m_svcRespAttrRelationType = in_svcRespAttrRelationType;
		// Set TRUE whatever the pagination type, including NOT_SUPPORTED or null.
		m_isPaginationDefined = Boolean.TRUE;

		if (null != in_firstPageTokenParams){
		    // This must run after m_svcRespAttrNextPageKeyElement is assigned above, because that
		    // value is the default token path; moved earlier it would pass null.
		    m_firstPageTokenParams = new CLFirstPageTokenParams(in_firstPageTokenParams, m_svcRespAttrNextPageKeyElement);
		}
	}

	/**
	 * Only these two fields are set, so every other getter, including getFirstPageTokenParams,
	 * returns null for this instance.
	 */
	public CLPagination(){
		m_isPaginationDefined = Boolean.FALSE;
		m_paginationType = PaginationType.NOT_SUPPORTED;
	}
	
	public Boolean isPaginationDefined() {
		return m_isPaginationDefined;
	}

	public PaginationType getPaginationType() {
		return m_paginationType;
	}

	public String getSvcReqParamPageSize() {
		return m_svcReqParamPageSize;
	}

	public Integer getPageStartIndex() {
		return m_pageStartIndex;
	}

	public Integer getMaxPageSize() {
		return m_maxPageSize;
	}

	public String getSvcReqParamOffset() {
		return m_svcReqParamOffset;
	}

	public Boolean getOffsetIsByItem() {
		return m_offsetIsByItem;
	}

	public String getSvcRespAttrNextPageElement() {
		return m_svcRespAttrNextPageElement;
	}

	public String getSvcReqParamNextPageToken() {
		return m_svcReqParamNextPageToken;
	}

	public String getSvcRespAttrNextPageKeyElement() {
		return m_svcRespAttrNextPageKeyElement;
	}

	public String getSvcRespAttrTerminationElement() {
		return m_svcRespAttrTerminationElement;
	}

	public String getSvcRespAttrPagingTransformRule() {
		return m_svcRespAttrPagingTransformRule;
	}

	public String getSvcRespAttrHeaderContainer() {
		return m_svcRespAttrHeaderContainer;
	}

	public String getSvcRespAttrRelationType() {
		return m_svcRespAttrRelationType;
	}

	/**
	 * Null when the full constructor got no first-page token settings or when the no-argument
	 * constructor was used.
	 */
	public CLFirstPageTokenParams getFirstPageTokenParams(){return m_firstPageTokenParams;}
}
