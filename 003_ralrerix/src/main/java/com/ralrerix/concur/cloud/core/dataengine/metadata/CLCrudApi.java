package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.ralrerix.concur.cloud.core.config.mdef.AcceptType;
import com.ralrerix.concur.cloud.core.config.mdef.HttpType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Definition for the API to fulfill a CRUD call type.
 */
public final class CLCrudApi {

	/**
	 * Parameter format of the Access API.
	 */
	public enum AccessApiParameterFormat {
		URL, BODY, QUERY, NOT_SUPPORTED
	}

	private HttpType m_method = HttpType.NOT_SUPPORTED;

	private List<String> m_columnRequirements = Collections.emptyList();

	private String m_dataPath = "";

	private String m_batchTransformRule = "";

	/**
	 * Only the copy constructor assigns this, so it stays null after the main constructor.
	 */
	private Boolean m_cleanPayload;

	private String m_urlTransformRule = "";

	private CLEndpoint m_endpoint;

	private Boolean m_isItemResultInArray = false;

	private Boolean m_tryWithoutFilter = false;

	private String m_unreservedString = "";

	private AccessApiParameterFormat m_parameterFormat;

	private CLPayloadInfo m_payload;

	private Map<String, String> m_headers = new HashMap<>();

	/**
	 * These four are stored without null defaults, unlike the fields above, so their getters may
	 * return null.
	 */
	private final AcceptType m_acceptType;
	private final String m_contentType;
	private final String m_listRoot;
	private final String m_itemRoot;

	/**
	 * 
	 * @param in_method
	 *            Type of the HTTP method. Null value is valid.
	 * @param in_acceptType
	 *            Type of the accept. Null value is valid.
	 * @param in_contentType
	 *            Type of the content. Null value is valid.
	 * @param in_columnRequirements
	 *            Requirements on the columns. Null value is valid.
	 * @param in_dataPath
	 *            XPath or JSONPath to find the location of the records. Null
	 *            value is valid.
	 * @param in_batchTransformRule
	 *            Null value is valid.
	 * @param in_urlTransformRule
	 *            Null value is valid.
	 * @param in_endpoint
	 *            endpoint url for the api.
	 * @param in_isItemResultInArray
	 *            Null value is valid.
	 * @param in_tryWithoutFilter
	 *            Null value is valid.
	 * @param in_unreservedString
	 *            Null value is valid.
	 * @param in_parameterFormat
	 *            Null value is valid.
	 * @param in_payload
	 *            Payload info. Null value is valid.
	 * @param in_headers
	 *            Null value is valid.
	 * @param in_listRoot
	 *            document root used with the list endpoint.
	 * @param in_itemRoot
	 *            document root used with the item endpoint.
	 */
	public CLCrudApi(HttpType in_method, AcceptType in_acceptType,
			String in_contentType, List<String> in_columnRequirements,
			String in_dataPath, String in_batchTransformRule,
			String in_urlTransformRule, CLEndpoint in_endpoint,
			Boolean in_isItemResultInArray, Boolean in_tryWithoutFilter,
			String in_unreservedString,
			AccessApiParameterFormat in_parameterFormat, CLPayloadInfo in_payload,
			Map<String, String> in_headers, String in_listRoot,
			String in_itemRoot) {

		// Every nullable argument except accept type, content type and the two roots is replaced
		// with a non-null default, so getters for the rest never return null.
		m_method = ((in_method != null) ? in_method : HttpType.NOT_SUPPORTED);
		m_columnRequirements = (in_columnRequirements != null) ? in_columnRequirements
				: Collections.emptyList();

		m_dataPath = (in_dataPath != null) ? in_dataPath : "";
		m_batchTransformRule = (in_batchTransformRule != null) ? in_batchTransformRule
				: "";
		m_urlTransformRule = (null != in_urlTransformRule) ? in_urlTransformRule
				: "";

		// A missing endpoint becomes one with empty URLs and type ENDPOINT_ONLY.
		m_endpoint = (in_endpoint != null) ? in_endpoint : new CLEndpoint();
		m_isItemResultInArray = (in_isItemResultInArray != null) ? in_isItemResultInArray
				: false;
		m_tryWithoutFilter = (in_tryWithoutFilter != null) ? in_tryWithoutFilter
				: false;
		m_unreservedString = (in_unreservedString != null) ? in_unreservedString
				: "";
		m_parameterFormat = (in_parameterFormat != null) ? in_parameterFormat
				: AccessApiParameterFormat.NOT_SUPPORTED;
		m_payload = (in_payload != null) ? in_payload : new CLPayloadInfo();
		// The caller's map is kept, not copied, so later header changes made through either
		// reference are shared.
		m_headers = (in_headers != null) ? in_headers : new HashMap<>();
		m_acceptType = in_acceptType;
		m_listRoot = in_listRoot;
		m_itemRoot = in_itemRoot;
		m_contentType = in_contentType;
	}

	/**
	 * Constructor which takes in an endpoint to copy all remaining fields.
	 * 
	 * @param in_api
	 *            the API to copy from.
	 * @param in_endpoint
	 *            the endpoint to set.
	 */
	public CLCrudApi(CLCrudApi in_api, CLEndpoint in_endpoint) {

		m_method = in_api.m_method;
		m_columnRequirements = in_api.m_columnRequirements;
		m_dataPath = in_api.m_dataPath;
		m_batchTransformRule = in_api.m_batchTransformRule;
		m_cleanPayload = in_api.m_cleanPayload;
		m_urlTransformRule = in_api.m_urlTransformRule;
		m_isItemResultInArray = in_api.m_isItemResultInArray;
		m_tryWithoutFilter = in_api.m_tryWithoutFilter;
		m_unreservedString = in_api.m_unreservedString;
		m_parameterFormat = in_api.m_parameterFormat;
		m_payload = in_api.m_payload;
		m_headers = in_api.m_headers;
		m_acceptType = in_api.m_acceptType;
		m_contentType = in_api.m_contentType;
		m_listRoot = in_api.m_listRoot;
		m_itemRoot = in_api.m_itemRoot;
		m_endpoint = in_endpoint;
	}

	/**
	 * True selects the list root and false the item root. Either may be null.
	 */
	public String getDocumentRoot(boolean in_usingListEndpoint) {
		return in_usingListEndpoint ? getListRoot() : getItemRoot();
	}

	public String getItemRoot() {
		return m_itemRoot;
	}

	public String getListRoot() {
		return m_listRoot;
	}

	public HttpType getMethod() {
		return m_method;
	}

	public List<String> getColumnRequirements() {
		return m_columnRequirements;
	}

	public String getDataPath() {
		return m_dataPath;
	}

	public String getBatchTransformRule() {
		return m_batchTransformRule;
	}

	public String getUrlTransformRule() {
		return m_urlTransformRule;
	}

	public CLEndpoint getEndpoint() {
		return m_endpoint;
	}

	public Boolean isItemResultInArray() {
		return m_isItemResultInArray;
	}

	public Boolean getTryWithoutFilter() {
		return m_tryWithoutFilter;
	}

	public String getUnreservedString() {
		return m_unreservedString;
	}

	public AccessApiParameterFormat getParameterFormat() {
		return m_parameterFormat;
	}

	public CLPayloadInfo getPayloadInfo() {
		return m_payload;
	}

	public Map<String, String> getHeaders() {
		return m_headers;
	}

	public AcceptType getAcceptType() {
		return m_acceptType;
	}

	public String getContentType() {

		return m_contentType;
	}

}
