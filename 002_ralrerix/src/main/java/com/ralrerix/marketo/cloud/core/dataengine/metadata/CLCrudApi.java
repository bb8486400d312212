/*
 * Describes one CRUD call against the service: the HTTP method, endpoint, data path, transform
 * rules, parameter format, payload, headers, and the document roots for list and item responses.
 * The main constructor replaces each null argument with a default, except acceptType, listRoot and
 * itemRoot, which may stay null. The copy constructor shares every reference with its source and
 * changes only the endpoint. getContentType derives the request body type from the headers and the
 * accept type.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.config.mdef.AcceptType;
import com.ralrerix.marketo.cloud.core.config.mdef.HttpType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CLCrudApi {

    /**
     * These initializers are always overwritten by both constructors, so they do not decide the
     * defaults; the ternaries in the main constructor do.
     */
    private HttpType m_method = HttpType.NOT_SUPPORTED;
    private List<String> m_columnRequirements = Collections.emptyList();
    private String m_dataPath = "";
    private String m_batchTransformRule = "";
    private String m_urlTransformRule = "";
    private CLEndpoint m_endpoint;
    private Boolean m_isItemResultInArray = false;
    private Boolean m_tryWithoutFilter = false;
    private String m_unreservedString = "";
    private AccessApiParameterFormat m_parameterFormat;
    private CLPayloadInfo m_payload;
    private Map<String, String> m_headers = new HashMap<>();
    /**
     * These three fields have no fallback and can be null.
     */
    private final AcceptType m_acceptType;
    private final String m_listRoot;
    private final String m_itemRoot;
    

    public CLCrudApi(HttpType method, AcceptType acceptType, List<String> columnRequirements, String dataPath, String batchTransformRule, String urlRule,
            CLEndpoint endpoint, Boolean isItemResultInArray, Boolean tryWithoutFilter, String unreservedString,
            AccessApiParameterFormat parameterFormat, CLPayloadInfo payload, Map<String, String> headers, String listRoot, String itemRoot) {
        // A missing method becomes NOT_SUPPORTED, not null.
        m_method = method != null ? method : HttpType.NOT_SUPPORTED;
        m_columnRequirements = columnRequirements != null ? columnRequirements : Collections.emptyList();
        m_dataPath = dataPath != null ? dataPath : "";
        m_batchTransformRule = batchTransformRule != null ? batchTransformRule : "";
        m_urlTransformRule = null != urlRule ? urlRule : "";
        m_endpoint = endpoint != null ? endpoint : new CLEndpoint();
        m_isItemResultInArray = isItemResultInArray != null ? isItemResultInArray : false;
        m_tryWithoutFilter = tryWithoutFilter != null ? tryWithoutFilter : false;
        m_unreservedString = unreservedString != null ? unreservedString : "";
        m_parameterFormat = parameterFormat != null ? parameterFormat : AccessApiParameterFormat.NOT_SUPPORTED;
        m_payload = payload != null ? payload : new CLPayloadInfo();
        // The map is kept without copying, and getHeaders returns it directly, so changes made
        // through either reference are visible through the other.
        m_headers = headers != null ? headers : new HashMap<>();
        
        m_acceptType = acceptType;
        m_listRoot = listRoot;
        m_itemRoot = itemRoot;
    }

    /**
     * Creates a CRUD API based on the specified original, but using the specified endpoint.
     *
     * @param crudApi
     * @param endpoint
     */
    public CLCrudApi(CLCrudApi crudApi, CLEndpoint endpoint) {
        // Copies references, not contents: the list, payload and headers map are shared with the
        // source API.
        m_method = crudApi.m_method;
        m_columnRequirements = crudApi.m_columnRequirements;
        m_dataPath = crudApi.m_dataPath;
        m_batchTransformRule = crudApi.m_batchTransformRule;
        m_urlTransformRule = crudApi.m_urlTransformRule;
        m_isItemResultInArray = crudApi.m_isItemResultInArray;
        m_tryWithoutFilter = crudApi.m_tryWithoutFilter;
        m_unreservedString = crudApi.m_unreservedString;
        m_parameterFormat = crudApi.m_parameterFormat;
        m_payload = crudApi.m_payload;
        m_headers = crudApi.m_headers;
        m_acceptType = crudApi.m_acceptType;
        m_listRoot = crudApi.m_listRoot;
        m_itemRoot = crudApi.m_itemRoot;
        // The endpoint is used as given; unlike the main constructor, a null here is not replaced
        // with a new CLEndpoint.
        m_endpoint = endpoint;
    }
    
    public String getDocumentRoot(final boolean isListEndpoint) {
        // For example, true selects the list root and false selects the item root; either one may
        // be null.
        return isListEndpoint
                ? getListRoot()
                : getItemRoot();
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

    /** The type of the request body: the API's Content-Type header, else the type it accepts. */
    public String getContentType() {
        String type = m_headers.get("Content-Type");
        // With a "Content-Type" header, its value is returned as is; otherwise XML gives
        // "application/xml", and JSON or a null accept type gives "application/json". The lookup
        // key is case-sensitive, so a "content-type" header is not found.
        return type != null ? type : m_acceptType == AcceptType.XML ? "application/xml" : "application/json";
    }

    /**
     * Where request parameters are placed.
     */
    public enum AccessApiParameterFormat {
        URL,
        BODY,
        QUERY,
        NOT_SUPPORTED;
    }
}
