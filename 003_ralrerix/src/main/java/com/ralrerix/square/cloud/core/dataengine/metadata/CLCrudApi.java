package com.ralrerix.square.cloud.core.dataengine.metadata;

import com.ralrerix.square.cloud.core.config.mdef.AcceptType;
import com.ralrerix.square.cloud.core.config.mdef.HttpType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CloudServiceCrudApis element for a table, which provides additional information
 * about performing CRUD operations on the table.
 *
 */
public final class CLCrudApi
{
    /*
     * PUBLIC INNER TYPES
     */
    /** Define the possible types for parameter's being sent to the server */
    public enum AccessApiParameterFormat
    {
        URL,
        BODY,
        QUERY,
        NOT_SUPPORTED
    }

    /*
     * MEMBER FUNCTIONS
     */

    /**
     * Accessor for the document root that should be used for
     * a given CRUD Api call.
     *
     * @param shouldUseListRoot if set, use the list root instead
     *      of the item root.
     */
    public String getDocumentRoot(final boolean shouldUseListRoot)
    {
        // With shouldUseListRoot true the list root is used, otherwise the item root; either may
        // be null because both are stored unchecked.
        return shouldUseListRoot ? getListRoot() : getItemRoot();
    }

    /*
     * Accessors
     */

    public String getItemRoot()
    {
        return m_itemRoot;
    }

    public String getListRoot()
    {
        return m_listRoot;
    }

    public HttpType getMethod()
    {
        return m_method;
    }

    public List<String> getColumnRequirements()
    {
        return m_columnRequirements;
    }

    public String getDataPath()
    {
        return m_dataPath;
    }

    public String getBatchTransformRule()
    {
        return m_batchTransformRule;
    }

    public String getUrlTransformRule()
    {
        return m_urlTransformRule;
    }

    public CLEndpoint getEndpoint()
    {
        return m_endpoint;
    }

    /** Returns an indication whether the item result is found within an array */
    public Boolean isItemResultInArray()
    {
        return m_isItemResultInArray;
    }

    /**
     * Returns an indication whether this operation should try executing a search
     * without a filtering specified in the WHERE clause.
     */
    public Boolean getTryWithoutFilter()
    {
        return m_tryWithoutFilter;
    }

    /**
     * Returns a string containing unreserved characters. These characters should
     * not be escaped when encoding the query constraint values.
     */
    public String getUnreservedString()
    {
        return m_unreservedString;
    }

    /** Returns the format of parameters being sent to the server */
    public AccessApiParameterFormat getParameterFormat()
    {
        return m_parameterFormat;
    }

    /** The payload information set in the Access Api parsed for this endpoint */
    public CLPayloadInfo getPayloadInfo()
    {
        return m_payload;
    }

    public Map<String, String> getHeaders()
    {
        return m_headers;
    }

    public AcceptType getAcceptType()
    {
        return m_acceptType;
    }

    /** The type of the request body: the API's Content-Type header, else the type it accepts. */
    public String getContentType()
    {
        String type = m_headers.get("Content-Type");
        return type != null ? type : m_acceptType == AcceptType.XML ? "application/xml" : "application/json";
    }

    // Missing values fall back to defaults; a missing endpoint becomes an empty CLEndpoint.
    public CLCrudApi(final HttpType method,
                     final AcceptType accept,
                     final List<String> colRequirements,
                     final String dataPath,
                     final String batchTransformRule,
                     final String urlTransformRule,
                     final CLEndpoint endpoint,
                     final Boolean isItemResultInArray,
                     final Boolean tryWithoutFilter,
                     final String unreservedString,
                     final AccessApiParameterFormat parameterFormat,
                     final CLPayloadInfo payload,
                     final Map<String, String> headers,
                     final String listRoot,
                     final String itemRoot)
    {
        // Each null argument is replaced by a default so the accessors below never return null for
        // these fields.
        m_method = (method != null ? method : HttpType.NOT_SUPPORTED);
        m_columnRequirements = (colRequirements != null ? colRequirements : Collections.<String>emptyList());
        m_dataPath = (dataPath != null ? dataPath : ""); // $NON-NLS-1$
        m_batchTransformRule = (batchTransformRule != null ? batchTransformRule : ""); // $NON-NLS-1$
        m_urlTransformRule = (null != urlTransformRule ? urlTransformRule : ""); // $NON-NLS-1$

        m_endpoint = (endpoint != null ? endpoint : new CLEndpoint());
        m_isItemResultInArray = (isItemResultInArray != null ? isItemResultInArray : Boolean.FALSE);
        m_tryWithoutFilter = (tryWithoutFilter != null ? tryWithoutFilter : Boolean.FALSE);
        m_unreservedString = (unreservedString != null ? unreservedString : ""); // $NON-NLS-1$
        m_parameterFormat = (parameterFormat != null ? parameterFormat : AccessApiParameterFormat.NOT_SUPPORTED);
        m_payload = (payload != null ? payload : new CLPayloadInfo());
        m_headers = (headers != null ? headers : new HashMap<String, String>());

        // Unlike the fields above, accept type and the two roots keep null when not supplied.
        m_acceptType = accept;
        m_listRoot = listRoot;
        m_itemRoot = itemRoot;
    }

    /*
     * This copy-constructor pattern is pretty dangerous, but we don't intend to
     * mutate this part of the request anyway.
     */
    public CLCrudApi(final CLCrudApi other,
                     final CLEndpoint endpoint)
    {
        // Shallow copy: the requirements list, payload and header map are shared with the source,
        // so mutating one changes both.
        m_method = other.m_method;
        m_columnRequirements = other.m_columnRequirements;
        m_dataPath = other.m_dataPath;
        m_batchTransformRule = other.m_batchTransformRule;
        m_urlTransformRule = other.m_urlTransformRule;
        m_isItemResultInArray = other.m_isItemResultInArray;
        m_tryWithoutFilter = other.m_tryWithoutFilter;
        m_unreservedString = other.m_unreservedString;
        m_parameterFormat = other.m_parameterFormat;
        m_payload = other.m_payload;
        m_headers = other.m_headers;
        m_acceptType = other.m_acceptType;
        m_listRoot = other.m_listRoot;
        m_itemRoot = other.m_itemRoot;
        
        // The endpoint is taken as given and may be null here, unlike the main constructor, which
        // substitutes an empty CLEndpoint.
        m_endpoint = endpoint;
    }

    // http type
    private HttpType m_method = HttpType.NOT_SUPPORTED;

    // Column requirements for the operation.
    private List<String> m_columnRequirements = Collections.emptyList();

    // path to access data in column
    private String m_dataPath = ""; // $NON-NLS-1$

    // batch transform rule
    private String m_batchTransformRule = ""; // $NON-NLS-1$

    // url transform rule
    private String m_urlTransformRule = ""; // $NON-NLS-1$

    /** The endpoint consisting of all http endpoint elements for the crud api */
    private CLEndpoint m_endpoint;

    /** Boolean indicating if item result is in an array */
    private Boolean m_isItemResultInArray = Boolean.FALSE;

    /**
     * Boolean indicating if the operation should try to execute a search
     * without any of the filters specified in the WHERE clause
     */
    private Boolean m_tryWithoutFilter = Boolean.FALSE;

    /** String containing unreserved characters for this operation */
    private String m_unreservedString = ""; // $NON-NLS-1$

    /** Format of parameters being sent to the server */
    private AccessApiParameterFormat m_parameterFormat;

    /** The payload information set in the Access Api parsed for this endpoint */
    private CLPayloadInfo m_payload;

    /** The headers to use for the request */
    private Map<String, String> m_headers = new HashMap<>();

    private final AcceptType m_acceptType;

    /** The root value of the list data block (when applicable) */
    private final String m_listRoot;

    /** The item root value */
    private final String m_itemRoot;
}
