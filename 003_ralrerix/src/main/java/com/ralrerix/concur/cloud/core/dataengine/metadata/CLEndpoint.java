package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Class used to represent endpoint information for a table endpoint url has 3
 * fields, list, item and batch. (1) List endpoint can be used to perform a get operation to get
 * a list of item. (2) Item endpoint can be used to perform a get
 * operation to get details of one item (3) Batch endpoint can be used
 * to perform operations like update, insert and delete for multiple items.
 */
public final class CLEndpoint {
	private final String m_item;
	private final String m_batch;
	private final String m_list;
	private final boolean m_itemHasArrayResponse;
	private final EndpointApiType m_type;
	private final CLPreReqCall m_preReqCall;
	private final boolean m_isHref;

	/**
	 * Constructor to form endpoint information from endpoint handler.
	 * 
	 * @param in_item
	 *            item endpoint url. Null value is valid.
	 * @param in_batch
	 *            batch endpoint url. Null value is valid.
	 * @param in_list
	 *            list endpoint url. Null value is valid.
	 * @param in_itemHasArrayResponse
	 *            whether the item has array response. Null value is valid.
	 * @param in_type
	 *            endpoint api type. Null value is valid.
	 * @param in_isHref
	 *            telling whether the entire endpoint is initially formed with
	 *            href. Null value is valid.
	 * @param in_preReqCall
	 *            pre requisite call endpoint. Required when the type is
	 *            PREREQ_CALLS, otherwise null value is valid.
	 */
	public CLEndpoint(String in_item, String in_batch, String in_list,
			Boolean in_itemHasArrayResponse, EndpointApiType in_type,
			Boolean in_isHref, CLPreReqCall in_preReqCall) {
		// Null URLs and flags become empty strings and false, so only the pre-req call can be null
		// after construction.
		m_item = in_item != null ? in_item : "";
		m_batch = in_batch != null ? in_batch : "";
		m_list = in_list != null ? in_list : "";
		m_itemHasArrayResponse = in_itemHasArrayResponse != null ? in_itemHasArrayResponse
				: false;
		m_type = in_type != null ? in_type : EndpointApiType.ENDPOINT_ONLY;
		m_preReqCall = in_preReqCall;
		m_isHref = in_isHref != null ? in_isHref : false;

		// A pre-req call type must come with a pre-req call.
		if (EndpointApiType.PREREQ_CALLS == m_type) {
			Preconditions.checkNotNull(in_preReqCall);
		}
	}

	public CLEndpoint() {
		// Gives empty URLs, type ENDPOINT_ONLY and no pre-req call, which passes the check because
		// the type is not PREREQ_CALLS.
		this(null, null, null, null, null, null, null);
	}

	/**
	 * get the item endpoint url.
	 */
	public String getItem() {
		return m_item;
	}

	/**
	 * get the batch endpoint url.
	 */
	public String getBatch() {
		return m_batch;
	}

	/**
	 * get the list endpoint url.
	 */
	public String getList() {
		return m_list;
	}

	/**
	 * get whether the item has array response.
	 */
	public Boolean isItemHasArrayResponse() {
		return m_itemHasArrayResponse;
	}

	/**
	 * get the pre-required call.
	 */
	public CLPreReqCall getPreReqCall() {
		return m_preReqCall;
	}

	/**
	 * get the type for endpoint call to describe how the endpoints should be
	 * called.
	 */
	public EndpointApiType getType() {
		return m_type;
	}

	/**
	 * get whether the entire endpoint is initially formed with href.
	 */
	public Boolean getIsHref() {
		return m_isHref;
	}

	/**
	 * The type enum for endpoint API.
	 */
	public enum EndpointApiType {
		PREREQ_CALLS, // A chain of prerequire calls at the table level.
		SEQUENTIAL, // A chain of multiple prerequire calls at the attribute
					// level.
		ENDPOINT_ONLY
	}

	/**
	 * CLPrereqCall used to represent information of a prereq call
	 */
	public static class CLPreReqCall {
		private final String m_specificAccess;
		private final Boolean m_pageable;
		private final CLPagination m_pagination;
		private final List<CLParameterKey> m_params;
		private final List<CLPassdownColumn> m_passdownColumns;
		private final CLPreReqCall m_subPreReqCall;
		private final EndpointApiType m_endpointType;
		private final String m_root;
		private final Boolean m_isHref;

		public static class CLPassdownColumn {
			private Integer m_parentColumn;
			private String m_queryMapping;

			public CLPassdownColumn(Integer in_parentColumn,
					String in_queryMapping) {
				m_parentColumn = in_parentColumn;
				m_queryMapping = in_queryMapping;
			}

			public Integer getParentColumn() {
				return m_parentColumn;
			}

			public String getQueryMapping() {
				return m_queryMapping;
			}
		}

		/**
		 * Endpoint information for the pre-required api call.
		 * 
		 * @param in_endpoint
		 *            endpoint url for getting the IDs. Null value means the
		 *            empty for this pre-require call.
		 * @param in_root
		 *            the parent context for the result found for the pre-require
		 *            call. Null value means "".
		 * @param in_pageable
		 *            Whether result from this call is paginated. Null value
		 *            means false.
		 * @param in_isHref
		 *            whether the pre-require call endpoint are initially formed
		 *            with href. Null means false.
		 * @param in_pagination
		 *            the pagination information about how this call is
		 *            constructed for iterating through pages. Null value will
		 *            convert to initialized object within the creation.
		 * @param in_params
		 *            Parameters as part of the initial prereq call information.
		 *            Null and empty value are valid.
		 * @param in_passdownColumns
		 *            Passdown column information used to check if a column
		 *            value should be considered a column parameter.
		 * @param in_supportedColumns
		 *            A list of supported columns for the prereq call
		 * @param in_subPreReqCall
		 *            sub pre requisite call endpoint. Null value is valid.
		 */
		public CLPreReqCall(String in_endpoint, String in_root,
				Boolean in_pageable, Boolean in_isHref,
				CLPagination in_pagination,
				List<CLParameterKey> in_params,
				List<CLPassdownColumn> in_passdownColumns,
				Set<Integer> in_supportedColumns,
				CLPreReqCall in_subPreReqCall) {
			// The lists are copied into immutable lists, so callers can neither change them later
			// nor alter them through the getter. ImmutableList.copyOf rejects null elements.
			m_specificAccess = in_endpoint != null ? in_endpoint : "";
			m_root = in_root != null ? in_root : "";
			m_pageable = in_pageable != null ? in_pageable : false;
			m_isHref = in_isHref != null ? in_isHref : false;
			m_pagination = in_pagination != null ? in_pagination
					: (new CLPagination());
			m_params = in_params != null ? ImmutableList.copyOf(in_params)
					: Collections.emptyList();
			m_passdownColumns = in_passdownColumns != null ? ImmutableList
					.copyOf(in_passdownColumns) : Collections.emptyList();
			m_subPreReqCall = in_subPreReqCall;
			// The type is derived only from whether a sub-call exists, never passed in.
			m_endpointType = (null != m_subPreReqCall) ? EndpointApiType.PREREQ_CALLS
					: EndpointApiType.ENDPOINT_ONLY;
		}

		/**
		 * Constructor used to create a pre-required call by using a different
		 * subcall.
		 * 
		 * @param in_preReqCall
		 *            the call to copy information from.
		 * @param in_endpoint
		 *            the new endpoint to set.
		 * @param in_subPreReqCall
		 *            sub pre requisite call endpoint. Null value is valid.
		 */
		public CLPreReqCall(CLPreReqCall in_preReqCall, String in_endpoint,
				CLPreReqCall in_subPreReqCall) {
			// Unlike the main constructor, a null endpoint is kept as null rather than turned into
			// an empty string.
			m_specificAccess = in_endpoint;
			m_root = in_preReqCall.m_root;
			m_pageable = in_preReqCall.m_pageable;
			m_isHref = in_preReqCall.m_isHref;
			m_pagination = in_preReqCall.m_pagination;
			// These are shared with the source call instead of copied again. That is safe to share
			// because both lists are immutable.
			m_params = in_preReqCall.m_params;
			m_passdownColumns = in_preReqCall.m_passdownColumns;
			m_subPreReqCall = in_subPreReqCall;
			m_endpointType = (null != m_subPreReqCall) ? EndpointApiType.PREREQ_CALLS
					: EndpointApiType.ENDPOINT_ONLY;
		}

		/**
		 * Get specific access endpoint for table, attribute or prereq call.
		 */
		public String getSpecificAccess() {
			return m_specificAccess;
		}

		/**
		 * Get root for table, attribute or prereq call.
		 */
		public String getRoot() {
			return m_root;
		}

		/**
		 * Get pageable flag for table, attribute or prereq call.
		 */
		public Boolean isPageable() {
			return m_pageable;
		}

		/**
		 * Get is href flag for table, attribute or prereq call.
		 */
		public Boolean getIsHref() {
			return m_isHref;
		}

		/**
		 * Get current pagination for tag for table, attribute or prereq call.
		 */
		public CLPagination getPagination(MTableMetadata in_parentTable) {
			// A pageable call with no pagination of its own inherits the table's pagination, and
			// falls back to the global one when the table has none. in_parentTable is dereferenced
			// only on this path.
			if (m_pageable && !m_pagination.isPaginationDefined()) {
				// table and one call case, use the table pagination
				// if the table pagination isn't defined, use the tag
				// information
				if (in_parentTable.getPagination().isPaginationDefined()) {
					return in_parentTable.getPagination();
				} else {
					return in_parentTable.getGlobalPagination();
				}
			}

			return m_pagination;
		}

		/**
		 * Get prereq call keys for table, attribute or prereq call.
		 */
		public List<CLParameterKey> getSvcReqParamKeys() {
			return m_params;
		}

		/**
		 * get the Sub prequired call
		 */
		public CLPreReqCall getSubPreReqCall() {
			return m_subPreReqCall;
		}

		/**
		 * get type for endpoint api type.
		 */
		public EndpointApiType getType() {
			return m_endpointType;
		}

		/**
		 * Do a look up to find the passdown column for a prereq column. The
		 * look up is a binary search over the passdown columns ordered by
		 * parent column.
		 * 
		 * @param colNum
		 *            the parent column number to find.
		 * @return the matching passdown column, or null if there is none.
		 */
		public CLPassdownColumn findPassdownColumns(int colNum) {
			int left, right, medium;

			// An empty list gives right = -1, so the loop never runs and the method returns null.
			right = m_passdownColumns.size() - 1;
			left = 0;

			while (left <= right) {
				// Indexes are bounded by the list size, so left + right cannot overflow here.
				medium = (left + right) / 2;
				CLPassdownColumn passdownColumn = m_passdownColumns
						.get(medium);
				if (passdownColumn.m_parentColumn < colNum) {
					left = medium + 1;
					continue;
				}

				// Reached only when the parent column is not below colNum, so this test means
				// equal.
				if (passdownColumn.m_parentColumn <= colNum) {
					return passdownColumn;
				}

				// Greater than the target, continue in the left half
				right = medium - 1;
			}

			return null;
		}

		/**
		 * Describes one parameter key of a pre-req call. The defaults are a non-query,
		 * single-valued parameter with at most one value per call.
		 */
		public static class CLParameterKey {

			private Boolean m_isParameter;
			private Boolean m_isSingleValue;
			private String m_keyName;
			private String m_svcRespAttrField;
			private Integer m_maxValuesPerCall;
			private Boolean m_isReferenced;

			/**
			 * 
			 * @param in_param
			 *            Null value means false.
			 * @param in_isSingleValue
			 *            Null value means TRUE.
			 * @param in_name
			 *            Null value means "".
			 * @param in_attr
			 *            Null value means "".
			 * @param in_MaxValue
			 *            Null value means 1.
			 * @param in_isReferenced
			 *            Null value means false.
			 */
			public CLParameterKey(Boolean in_param, Boolean in_isSingleValue,
					String in_name, String in_attr, Integer in_MaxValue,
					Boolean in_isReferenced) {

				m_isParameter = in_param != null ? in_param : false;
				m_isSingleValue = in_isSingleValue != null ? in_isSingleValue
						: true;
				m_keyName = in_name != null ? in_name : "";
				m_svcRespAttrField = in_attr != null ? in_attr : "";
				m_maxValuesPerCall = in_MaxValue != null ? in_MaxValue : 1;
				m_isReferenced = in_isReferenced != null ? in_isReferenced
						: false;
			}

			public Boolean isQueryParameter() {
				return m_isParameter;
			}

			public Boolean isSingleValue() {
				return m_isSingleValue;
			}

			public String getKeyName() {
				return m_keyName;
			}

			public String getSvcRespAttrField() {
				return m_svcRespAttrField;
			}

			public Integer getMaxValuesPerCall() {
				return m_maxValuesPerCall;
			}

			public Boolean isReferenced() {
				return m_isReferenced;
			}
		}
	}
}
