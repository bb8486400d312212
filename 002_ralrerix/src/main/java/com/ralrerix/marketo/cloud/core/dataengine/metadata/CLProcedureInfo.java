/*
 * Holds the description of one procedure call: its kind, HTTP method, headers, body, query
 * parameters, parameter list, context values, range size and expected result type. The outer
 * constructor fills every field at once. The nested CLProcedureParameter and CLContextValue types
 * describe single entries of the parameter and context-value lists. Nothing here can be changed
 * after construction through the shown API. Collections are kept by reference, and the getters
 * return them as they are.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadata;

import com.ralrerix.marketo.cloud.core.config.mdef.HttpType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CLProcedureInfo {
    /**
     * Actions a CLContextValue can carry; NOT_SUPPORTED is what CLContextValue falls back to when
     * no action is given.
     */
    public static enum ProcedureContextValueAction {
        CacheJSONBodyValue, CacheBodyValue, CacheBodyOnly, CacheParamByIndex,
        CacheCookieValue, CacheHeaderValue, NOT_SUPPORTED
    }

    /**
     * Kinds of response payload; NOT_SUPPORTED is the default of m_resultType when the no-argument
     * constructor is used.
     */
    public static enum ResultType {
        ROWCOUNT, BLOB, XMLTABLE, JSONTABLE, NOT_SUPPORTED
    }

    public static enum ProcedureType {
        SIMPLE, COMPLEX, COMPLEX_CHUNK_UPLOAD, SIMPLE_CHUNK_UPLOAD,
        COMPLEX_CHUNK_DOWNLOAD, SIMPLE_CHUNK_DOWNLOAD, SIMPLE_PLUGIN, CREATE_VIEW,
        NOT_SUPPORTED
    }

    /**
     * The type of this procedure
     */
    private ProcedureType m_procedureType = ProcedureType.NOT_SUPPORTED;
    /**
     * All the headers need to be passed in the API call.
     */
    private Map<String, String> m_headers = Collections.emptyMap();
    /**
     * The body needs to be passed in the API call.
     */
    private String m_body = "";

    /**
     * Entries that each pair a key and path with a ProcedureContextValueAction and an index; empty
     * unless the full constructor receives a non-null list.
     */
    private List<CLContextValue> m_contextValues = Collections.emptyList();
    /**
     * The HTTP type when make API call.
     */
    private HttpType m_method = HttpType.NOT_SUPPORTED;
    /**
     * The range size; -1 when none is given.
     */
    private Integer m_rangeSize = -1;
    /**
     * All the query parameters passed in the API call.
     */
    private Map<String, String> m_queryParameters = Collections.emptyMap();
    /**
     * The list of parameters of the procedure.
     */
    private List<CLProcedureParameter> m_procedureParameters = Collections.emptyList();
    /**
     * The data type of the response payload. 
     */
    private ResultType m_resultType = ResultType.NOT_SUPPORTED;

    /**
     * Describes one procedure parameter: its index, key, default value, flags for file, default
     * and encoding, a transform rule and its SQL type. Instances are built only through the
     * eight-argument constructor and have no setters.
     */
    public static final class CLProcedureParameter {
        private Integer m_index = -1;
        private String m_defaultValue = "";
        /** Represents an identifier to the parameter */
        private String m_key = "";
        private Boolean m_isFile = Boolean.FALSE;
        private Boolean m_hasDefaultValue = Boolean.FALSE;
        private Boolean m_shouldEncode = Boolean.FALSE;
        private String m_transformRule = "";
        private CLSqlType m_sqlMetadata;

        /**
         * Every argument is stored exactly as given, so the field initializers never survive
         * construction; a null argument makes the matching getter return null rather than -1, ""
         * or FALSE.
         */
        public CLProcedureParameter(Integer index, String defaultVal,
                String key, Boolean isFile, Boolean hasDefaultValue,
                Boolean shouldEncode, String transformRule, CLSqlType sqlMetadata) {
            super();
            this.m_index = index;
            this.m_defaultValue = defaultVal;
            this.m_key = key;
            this.m_isFile = isFile;
            this.m_hasDefaultValue = hasDefaultValue;
            this.m_shouldEncode = shouldEncode;
            this.m_transformRule = transformRule;
            this.m_sqlMetadata = sqlMetadata;
        }

        public Integer getIndex() {
            return m_index;
        }

        public String getDefaultValue() {
            return m_defaultValue;
        }

        public String getKey() {
            return m_key;
        }

        public Boolean isFile() {
            return m_isFile;
        }

        public Boolean hasDefaultValue() {
            return m_hasDefaultValue;
        }

        public Boolean shouldEncode() {
            return m_shouldEncode;
        }

        public String getTransformRule() {
            return m_transformRule;
        }

        public CLSqlType getSqlMetadata() {
            return m_sqlMetadata;
        }
    }

    /**
     * One context value entry. Unlike CLProcedureParameter, it never holds nulls, since both
     * constructors end with the same defaults for anything missing.
     */
    public static final class CLContextValue {
        /** The identifier of the context value */
        private String m_key = "";
        /** Where the context value should put in response body or header or so */
        private String m_path = "";
        /** How value should be treated */
        private ProcedureContextValueAction m_action =
            ProcedureContextValueAction.NOT_SUPPORTED;
        /** The index of the context value; -1 when none is given. */
        private Integer m_index = -1;

        /**
         * The parameters shadow the fields, hence the this. prefixes. Each null becomes the field
         * default; for example (null, "a.b", null, null) yields key "", path "a.b", action
         * NOT_SUPPORTED and index -1.
         */
        public CLContextValue(String m_key, String m_path,
                ProcedureContextValueAction m_action, Integer m_index) {
            super();
            this.m_key = m_key != null ? m_key : "";
            this.m_path = m_path != null ? m_path : "";
            this.m_action = m_action != null ? m_action :
                ProcedureContextValueAction.NOT_SUPPORTED;
            this.m_index = m_index != null ? m_index : -1;
        }

        /**
         * Leaves all four field initializers in place, giving the same values as the other
         * constructor called with all nulls.
         */
        public CLContextValue() {
            super();
        }

        public String getKey() {
            return this.m_key;
        }

        public String getPath() {
            return this.m_path;
        }

        public ProcedureContextValueAction getAction() {
            return this.m_action;
        }

        public Integer getIndex() {
            return this.m_index;
        }
    }

    /**
     * Null headers, body, context values, query parameters and parameters
     * are replaced by empty ones; a null range size becomes -1.
     */
    public CLProcedureInfo(final ProcedureType procedureType, final Map<String, String> headers,
            final String body, final List<CLContextValue> contextValues,
            final HttpType method, final Integer rangeSize,
            final Map<String, String> queryParameters, final List<CLProcedureParameter> params,
            final ResultType result_type) {
        // Unlike the collections, body and range size, procedureType, method and result_type get
        // no null replacement; a null here overrides the NOT_SUPPORTED initializer.
        this.m_procedureType = procedureType;
        this.m_headers = headers != null ? headers : Collections.<String, String>emptyMap();
        this.m_body = body != null ? body : "";
        this.m_contextValues = contextValues != null ? contextValues : Collections.<CLContextValue>emptyList();
        this.m_method = method;
        this.m_rangeSize = rangeSize != null ? rangeSize : -1;
        this.m_queryParameters = queryParameters != null ? queryParameters :
            Collections.<String, String>emptyMap();
        this.m_procedureParameters = params != null ? params :
            Collections.<CLProcedureInfo.CLProcedureParameter>emptyList();
        this.m_resultType = result_type;
    }

    /**
     * Keeps every initializer: NOT_SUPPORTED for the procedure type, method and result type, empty
     * immutable collections, an empty body and a range size of -1.
     */
    public CLProcedureInfo() {}

    public ProcedureType getProcedureType() {
        return m_procedureType;
    }

    /**
     * Returns the stored map itself, not a copy; when the default empty map is in place it cannot
     * be modified.
     */
    public Map<String, String> getHeaders() {
        return this.m_headers;
    }

    public String getBody() {
        return this.m_body;
    }

    public List<CLContextValue> getContextValues() {
        return this.m_contextValues;
    }

    public HttpType getMethod() {
        return this.m_method;
    }

    public Integer getRangeSize() {
        return this.m_rangeSize;
    }

    public Map<String, String> getQueryParameters() {
        return this.m_queryParameters;
    }

    public List<CLProcedureParameter> getProcedureParameters() {
        return this.m_procedureParameters;
    }

    public ResultType getResultType() {
        return this.m_resultType;
    }
}
