/*
 * Describes how a stored procedure maps to a service call: its kind, HTTP method, headers, body,
 * query parameters, parameters, context values and the shape of its result. Field initializers
 * give empty or NOT_SUPPORTED defaults, and the no-argument constructor keeps them. The full
 * constructor replaces null collections, body and range size with empty values or -1, but stores
 * the procedure type, method and result type exactly as given. The two nested classes hold context
 * values and parameters.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.ralrerix.concur.cloud.core.config.mdef.HttpType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CLProcedureInfo {
    private ProcedureType m_procedureType = ProcedureType.NOT_SUPPORTED;
    private Map<String, String> m_headers = Collections.<String, String>emptyMap();
    private String m_body = "";
    private List<CLContextValue > m_contextValues = Collections.<CLContextValue>emptyList();
    private HttpType m_method = HttpType.NOT_SUPPORTED;
    /**
     * -1 is stored whenever no range size is given, so getRangeSize never returns null.
     */
    private Integer m_rangeSize = -1;
    private Map<String,String> m_queryParameters = Collections.<String, String>emptyMap();
    private List<CLProcedureParameter> m_procedureParameters = Collections.<CLProcedureParameter>emptyList();
    private ResultType m_resultType = ResultType.NOT_SUPPORTED;

    /**
     * Pairs a key and path with an action and index; each null constructor argument falls back to
     * an empty string, NOT_SUPPORTED or -1.
     */
    public static final class CLContextValue {
        private String m_key = "";
        private String m_path = "";
        private ProcedureContextValueAction m_action = ProcedureContextValueAction.NOT_SUPPORTED;
        private Integer m_index = -1;

        public CLContextValue(String in_key, String in_path, ProcedureContextValueAction in_action, Integer in_index){
            m_key = (in_key != null) ? in_key : "";
            m_path =  (in_path != null) ? in_path : "";
            m_action = (in_action != null) ? in_action : ProcedureContextValueAction.NOT_SUPPORTED;
            m_index = (in_index != null) ? in_index : -1;
        }

        /**
         * Keeps every field at its initializer: empty key and path, NOT_SUPPORTED and -1.
         */
        public CLContextValue() {
            // default constructor
        }

        public String getKey() {
            return m_key;
        }

        public String getPath() {
            return m_path;
        }

        public ProcedureContextValueAction getAction() {
            return m_action;
        }

        public Integer getIndex() {
            return m_index;
        }
    }

    /**
     * Unlike CLContextValue, its constructor has no null fallbacks, so a null argument replaces
     * the initializer default.
     */
    public static final class CLProcedureParameter {
        private Integer m_index = -1;
        private String m_defaultValue = "";
        private String m_key = "";
        private Boolean m_isFile = Boolean.FALSE;
        private Boolean m_hasDefaultValue = Boolean.FALSE;
        private Boolean m_shouldEncode = Boolean.FALSE;
        private String m_transformRule = "";
        /**
         * No default: it holds whatever was passed, possibly null.
         */
        private CLSqlType m_sqlMetadata;

        public CLProcedureParameter(Integer m_index, String m_defaultValue, String m_key, Boolean m_isFile, Boolean m_hasDefaultValue, Boolean m_shouldEncode, String m_transformRule, CLSqlType m_sqlMetadata) {
            // The parameters share the fields' names, so this. is needed; without it each line
            // would assign a parameter to itself and leave the field at its initializer.
            this.m_index = m_index;
            this.m_defaultValue = m_defaultValue;
            this.m_key = m_key;
            // Passing null here makes isFile() return null despite the FALSE initializer; the same
            // holds for the other Boolean flags.
            this.m_isFile = m_isFile;
            this.m_hasDefaultValue = m_hasDefaultValue;
            this.m_shouldEncode = m_shouldEncode;
            this.m_transformRule = m_transformRule;
            this.m_sqlMetadata = m_sqlMetadata;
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

    public ProcedureType getProcedureType() {
        return m_procedureType;
    }

    public Map<String, String> getHeaders() {
        // Returned as stored, with no read-only wrapper, so changes to the map passed in show
        // through here.
        return m_headers;
    }

    public String getBody() {
        return m_body;
    }

    public List<CLContextValue> getContextValues() {
        return m_contextValues;
    }

    public HttpType getMethod() {
        return m_method;
    }

    public Integer getRangeSize() {
        return m_rangeSize;
    }

    public Map<String, String> getQueryParameters() {
        return m_queryParameters;
    }

    public List<CLProcedureParameter> getProcedureParameters() {
        return m_procedureParameters;
    }

    public ResultType getResultType() {
        return m_resultType;
    }

    public CLProcedureInfo(ProcedureType in_procedureType,
                           Map<String, String> in_headers,
                           String in_body,
                           List<CLContextValue> in_contextValues,
                           HttpType in_method,
                           Integer in_rangeSize,
                           Map<String, String> in_queryParameters,
                           List<CLProcedureParameter> in_procedureParameters,
                           ResultType in_resultType)
    {
        // Stored as given, so a null type stays null rather than becoming NOT_SUPPORTED; method
        // and result type below behave the same way.
        m_procedureType = in_procedureType;
        m_headers = (in_headers != null)?in_headers:Collections.<String, String>emptyMap();
        m_body = (in_body != null)?in_body:"";
        m_contextValues = (in_contextValues != null) ? in_contextValues : Collections.<CLContextValue>emptyList();
        m_method = in_method;
        // For example null becomes -1, while 0 or any other value is kept as given.
        m_rangeSize = (in_rangeSize != null) ? in_rangeSize:-1;
        m_queryParameters =(in_queryParameters != null) ? in_queryParameters : Collections.<String,String>emptyMap();
        m_procedureParameters = (in_procedureParameters != null) ? in_procedureParameters : Collections.<CLProcedureParameter>emptyList();
        m_resultType = in_resultType;
    }

    /**
     * Leaves every field at its initializer, so collections are empty, the body is empty, the
     * range size is -1 and the three enums are NOT_SUPPORTED.
     */
    public CLProcedureInfo() {
        // default constructor
    }

    /**
     * Each enum here includes NOT_SUPPORTED, which the field initializers use as the unset value.
     */
    public enum ProcedureType {
        SIMPLE,
        COMPLEX,
        COMPLEX_CHUNK_UPLOAD,
        SIMPLE_CHUNK_UPLOAD,
        COMPLEX_CHUNK_DOWNLOAD,
        SIMPLE_CHUNK_DOWNLOAD,
        SIMPLE_PLUGIN,
        CREATE_VIEW,
        NOT_SUPPORTED;
    }

    public enum ProcedureContextValueAction {
        CacheJSONBodyValue,
        CacheBodyValue,
        CacheBodyOnly,
        CacheParamByIndex,
        CacheCookieValue,
        CacheHeaderValue,
        NOT_SUPPORTED;
    }

    public enum ResultType {
        ROWCOUNT,
        BLOB,
        XMLTABLE,
        JSONTABLE,
        NOT_SUPPORTED,
        CSVTABLE,
        SINGLECELL;
    }
}
