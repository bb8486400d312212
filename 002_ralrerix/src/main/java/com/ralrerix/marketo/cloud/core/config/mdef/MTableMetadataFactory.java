/*
 * Turns one table element of the metadata JSON into a table definition that Jackson deserializes
 * and that can then build runtime table metadata. The constructor converts the raw elements
 * (pagination, column pushdown, views, keys, flags, base URL) into CL metadata objects, using the
 * injected MetadataInstance for the catalog name and the default base URL; a few annotated fields
 * are filled by Jackson directly. The create method builds an MTableMetadata from this factory,
 * and createSubFactories adds one dependent factory per virtual table and per view, each holding
 * this factory as its parent. The nested static classes mirror JSON elements: MPreReqCall nests
 * recursively, MCrudAPI assembles endpoint, payload and headers, and MAccessApi turns each CRUD
 * element into a CLCrudApi.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPayloadInfo;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLView;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JacksonInject;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class MTableMetadataFactory is a way to create MTableMetadata. Created, because creation of MTableMetadata depends on other metadatas
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MTableMetadataFactory extends MBaseTableMetadataFactory {
    /** Table identifier */
    private final CLIdentifier m_id;
    /** Table's static columns */
    private List<ICLColumnMetadata> m_columns = Collections.emptyList();
    /** Table's virtual tables */
    private List<MVirtualTableMetadata>  m_virtualTables = Collections.emptyList();
    /** Table's skeleton columns */
    private List<MSkeletonColumnMetadata> m_skeletonColumns = Collections.emptyList();
    /** Table's columns configuration related to pushdown */
    private CLColumnPushdown m_columnsPushDown;
    /** Table's views */
    private List<CLView>  m_views = Collections.emptyList();
    /** Table's common flags */
    private CLFlags m_flags;
    /** Defines which array depth be serialized into String */
    @JsonProperty("ArrayToStringDepth")
    private int m_arrayToStringDepth = -1;
    /** Table's base url */
    private String m_tableBaseURL = "";
    /** Table's pagination configuration */
    private CLPagination m_pagination;
    /** Table's transform rule for table's response body  */
    @JsonProperty("ResponseBodyTransformRule")
    private String m_responseBodyTransformRule = "";
    /** Table's APIs for defining CRUD access */
    @JsonProperty("APIAccess")
    private MTableMetadataFactory.MAccessApi m_api;
    /** Table's primary key */
    private CLPrimaryKey m_pKeyColumns;
    /** Table's foreign keys */
    private List<CLForeignKey> m_fKeyColumns;
    /** Table's item endpoint column names */
    @JsonProperty("ItemEndpointColumnNames")
    private List<String> m_itemEndpointColumnNames = Collections.emptyList();

    @JsonCreator
    MTableMetadataFactory(@JsonProperty("TableName") String name,
                          @JsonProperty("TableSchemaName") String schemaName,
                          @JsonProperty("PKeyColumn") Map<String, List<MPKeyColumnMetadata>> pKey,
                          @JsonProperty("FKeyColumn") List<MFKeyColumnMetadata> fKeyColumns,
                          @JsonProperty("Pagination") MPaginationMetadata pagination,
                          @JsonProperty("Columns") @JsonDeserialize(contentAs = MColumnMetadata.class) List<ICLColumnMetadata> columns,
                          @JsonProperty("VirtualTables") @JsonDeserialize(contentAs = MVirtualTableMetadata.class) List<MVirtualTableMetadata> virtualTables,
                          @JsonProperty("ColumnPushdown") MColumnPushdown columnPushDown,
                          @JsonProperty("Views") @JsonDeserialize(contentAs = MView.class) List<MView> views,
                          @JsonProperty("SkeletonColumn") @JsonDeserialize(contentAs = MSkeletonColumnMetadata.class) List<MSkeletonColumnMetadata> skeletonColumns,
                          @JsonProperty("Sortable") Boolean sortable,
                          @JsonProperty("Pageable") Boolean pageable,
                          @JsonProperty("IsHidden") Boolean isHidden,
                          @JsonProperty("TableBaseURL") String tableBaseURL,
                          @JacksonInject MetadataInstance metadataInstance)
            throws ErrorException {

        m_pagination = MetadataDefinition.initializePagination(pagination);
        // A missing Columns element leaves the empty-list default; a present one is wrapped
        // read-only, not copied.
        if (null != columns) {
            m_columns = Collections.unmodifiableList(columns);
        }

        // Without a ColumnPushdown element a default CLColumnPushdown is used; otherwise the
        // support flag is unboxed and passed with the service request parameter key, delimiter and
        // value.
        m_columnsPushDown = (null != columnPushDown) ?
                            new CLColumnPushdown(columnPushDown.m_support.booleanValue(),
                                                 columnPushDown.m_svcReqParamKey,
                                                 columnPushDown.m_svcReqParamDelimiter,
                                                 columnPushDown.m_svcReqParamValue)
                                                     :
                            new CLColumnPushdown();

        // The catalog always comes from the metadata instance, and the schema falls back to it:
        // with catalog "C", no TableSchemaName and TableName "T" the identifier is (C, C, T); a
        // missing name becomes "".
        m_id = new CLIdentifier(metadataInstance.getCatalogName(),
                (null != schemaName) ? schemaName : metadataInstance.getCatalogName(),
                (null != name) ? name : "");

        // Must run after m_id is assigned, because initializeViews stores m_id in every CLView it
        // builds.
        m_views = initializeViews(views);

        // Same handling as columns: null keeps the empty default, otherwise a read-only wrapper.
        if (null != virtualTables) {
            m_virtualTables = Collections.unmodifiableList(virtualTables);
        }

        // Skeleton columns follow the same rule; MViewMetadataFactory checks whether this list is
        // empty to choose how it selects view columns.
        if (null != skeletonColumns) {
            m_skeletonColumns = Collections.unmodifiableList(skeletonColumns);
        }
        m_pKeyColumns = TableMetadataHelper.initializePrimaryKey(pKey);
        // Foreign keys are initialized with the catalog name of this metadata instance.
        m_fKeyColumns = TableMetadataHelper.initializeForeignKeys(fKeyColumns, metadataInstance.getCatalogName());
        // Only sortable, pageable and hidden come from JSON; the other six flags are fixed to
        // FALSE, and views copy most of them through MViewMetadataFactory.
        m_flags = new CLFlags(sortable,
                pageable,
                isHidden,
                Boolean.FALSE,
                Boolean.FALSE,
                Boolean.FALSE,
                Boolean.FALSE,
                Boolean.FALSE,
                Boolean.FALSE);

        // An explicit TableBaseURL wins; otherwise the instance-wide base URL is used.
        m_tableBaseURL = (null != tableBaseURL) ? tableBaseURL : metadataInstance.getBaseUrl();
    }

    /**
     * The assertion, checked only when Java assertions are enabled, expects that this table is not
     * yet in the temporary map; columns come from the inherited getAllColumns with this table's
     * empty parameter map.
     */
    @Override
    public MTableMetadata create(ICLConnectionContext context, Map<CLIdentifier, ICLTableMetadata> tmpMap)
            throws ErrorException {

        assert !tmpMap.containsKey(getId());
            return new MTableMetadata(context, this,
                    getAllColumns(context, getParameters()));
    }

    /**
     * Appends to the caller's collection without clearing it: first one factory per virtual table,
     * then one per view, each given this factory as parent.
     */
    @Override
    public void createSubFactories(Collection<ITableMetadataFactory> target) {
        // Iterates the field directly, so an empty VirtualTables element or a missing one adds
        // nothing.
        for (MVirtualTableMetadata vLinks : m_virtualTables) {
            target.add(new MVirtualTableMetadataFactory(this, vLinks));
        }

        for (CLView view: m_views) {
            target.add(new MViewMetadataFactory(this, view));
        }
    }

    /**
     * A plain table has no parameters; view factories built from this table return this same empty
     * map.
     */
    @Override
    public Map<String, String> getParameters() {
        return Collections.emptyMap();
    }

    @Override
    public CLPrimaryKey getPrimaryKey() {
        return m_pKeyColumns;
    }

    @Override
    public List<CLForeignKey> getForeignKeys() {
        return m_fKeyColumns;
    }

    /**
     * Reads from the APIAccess object Jackson set; the result is null when that CRUD element was
     * absent from JSON.
     */
    @Override
    public CLCrudApi getCreateApi() {
        return m_api.m_createApi;
    }

    /**
     * Null when the ReadAPI element was absent, as initializeCLCrudApi returns null for a missing
     * element.
     */
    @Override
    public CLCrudApi getReadApi() {
        return m_api.m_readApi;
    }

    /**
     * Null when the UpdateAPI element was absent.
     */
    @Override
    public CLCrudApi getUpdateApi() {
        return m_api.m_updateApi;
    }

    /**
     * Null when the DeleteAPI element was absent.
     */
    @Override
    public CLCrudApi getDeleteApi() {
        return m_api.m_deleteApi;
    }

    @Override
    public CLIdentifier getId() {
        return m_id;
    }

    @Override
    public List<String> getItemEndpointColumnNames() {
        return m_itemEndpointColumnNames;
    }

    @Override
    public CLPagination getPagination() {
        return m_pagination;
    }

    @Override
    public String getTransformRule(MetadataDefinition.TransformRuleType ruleType) {
        // Only the response-body rule type is stored here; any other rule type yields "".
        return (ruleType == MetadataDefinition.TransformRuleType.RESPONSEBODY) ? m_responseBodyTransformRule : "";
    }

    @Override
    public int getArrayToStringDepth() {
        // -1 when ArrayToStringDepth was not given in JSON.
        return m_arrayToStringDepth;
    }

    @Override
    public String getBaseUrl() {
        return m_tableBaseURL;
    }

    @Override
    public CLColumnPushdown getColumnsPushDown() {
        return m_columnsPushDown;
    }

    @Override
    public List<CLView> getViews() {
        // Wraps on every call, because initializeViews returns a modifiable ArrayList.
        return Collections.unmodifiableList(m_views);
    }

    @Override
    public List<CLVariableAccess> getPreReqCallVariables() {
        // Plain tables declare no pre-request variable calls.
        return Collections.emptyList();
    }

    @Override
    public CLFlags getFlags() {
        return m_flags;
    }

    @Override
    public CLProcedureInfo getProcedureInfo() {
        // A new empty procedure info is returned on every call.
        return new CLProcedureInfo();
    }

    @Override
    public List<MVirtualTableMetadata> getVirtualTables() {
        return Collections.unmodifiableList(m_virtualTables);
    }

    @Override
    public String toString() {
        // Text form is the identifier's text.
        return m_id.toString();
    }

    @Override
    public List<ICLColumnMetadata> getStaticColumns() {
        // Returns a read-only view of the stored column list.
        return Collections.unmodifiableList(m_columns);
    }

    @Override
    public List<MSkeletonColumnMetadata> getSkeletonColumns() {
        // Returns a read-only view of the stored skeleton column list.
        return Collections.unmodifiableList(m_skeletonColumns);
    }

    /**
     * Builds one CLView per view element, in order, each tied to this table's identifier, with its
     * own schema name, primary key and column positions; a missing Views element yields an empty
     * immutable list.
     */
    private List<CLView> initializeViews(List<MView> views) throws ErrorException {
        if (null != views) {
            final List<CLView> cLViews = new ArrayList<>();
            for (MView view : views) {
                cLViews.add(new CLView(m_id,
                                       view.m_tableSchemaName,
                                       TableMetadataHelper.initializePrimaryKey(view.m_pKeyColumns),
                                       view.m_columnsList));
            }
            return cLViews;
        }
        return Collections.emptyList();
    }

    /**
     * Class MView corresponds to a "View" element in "TableDefinitions"
     */
    static class MView {
        /** Schema name */
        @JsonProperty("TableSchemaName")
        private String m_tableSchemaName = "";
        /** Primary key  */
        @JsonProperty("PKeyColumn")
        private Map<String, List<MPKeyColumnMetadata>> m_pKeyColumns;
        /** Column collection  */
        @JsonProperty("Columns")
        private List<Integer> m_columnsList = Collections.emptyList();

        public String getTableSchemaName() {
            return m_tableSchemaName;
        }

        public Map<String, List<MPKeyColumnMetadata>> getPKeyColumns() {
            return m_pKeyColumns;
        }

        /**
         * Defaults to empty; in MViewMetadataFactory these integers are matched against 1-based
         * column positions of the parent table.
         */
        public List<Integer> getColumnsList() {
            return m_columnsList;
        }
    }

    /**
     * Class MPreReqCall corresponds to a "PreReqCall" element in "TableDefinitions"
     */
    static class MPreReqCall {
        /** The URL endpoint of this pre-call */
        @JsonProperty("Endpoint")
        private String m_endpoint = "";
        /** List of dot-delimited JSON object names which encloses the calls main results */
        @JsonProperty("Root")
        private String m_root = "";
        /** True if the returned main root elements may be turned into a page */
        @JsonProperty("Pageable")
        private Boolean m_pageable = Boolean.FALSE;
        /** Optional pagination metadata */
        @JsonProperty("Pagination")
        private MPaginationMetadata m_pagination;
        /** True if this object has an href URL */
        @JsonProperty("isHref")
        private Boolean m_isHref = Boolean.FALSE;
        /** SvcReqParam_Keys */
        @JsonProperty("SvcReqParam_Keys")
        @JsonDeserialize(contentAs = MSvcReqParamKey.class)
        private List<MSvcReqParamKey> m_svcReqParamKeys = Collections.emptyList();
        /** Nested pre-call of this pre-call */
        @JsonProperty("PreReqCall")
        @JsonDeserialize(contentAs = MPreReqCall.class)
        private MPreReqCall m_SubPreReqCall = null;

        /**
         * Class MSvcReqParamKey corresponds to a "SvcReqParam_Keys" element in a "PreReqCall" in "TableDefinitions"
         */
        static class MSvcReqParamKey {
            /** True if key name is a parameter name */
            @JsonProperty("IsParameter")
            private Boolean m_isParameter = Boolean.FALSE;
            /** True if the parameter takes a single value per call */
            @JsonProperty("IsSingleParamSingleValue")
            private Boolean m_isSingleValue = Boolean.FALSE;
            /** Parameter name */
            @JsonProperty("keyName")
            private String m_keyName = "";
            /** Field name used to retrieve the values for this parameter */
            @JsonProperty("SvcRespAttr_Field")
            private String m_svcRespAttrField = "";
            /** Maximum number of values per call */
            @JsonProperty("MaxValuesPerCall")
            private Integer m_maxValuesPerCall = 1;
            /** When true, this parameter is referenced and not created */
            @JsonProperty("IsReferenced")
            private Boolean m_isReferenced = Boolean.FALSE;
        }
    }


    /**
     * Class MEndpoint corresponds to a "Endpoint" element in "TableDefinitions"
     */
    static class MEndpoint {
        /** Item endpoint */
        @JsonProperty("ItemEndpoint")
        private String m_itemEndpoint = "";
        /** Batch endpoint */
        @JsonProperty("BatchEndpoint")
        private String m_batchEndpoint = "";
        /** List endpoint */
        @JsonProperty("ListEndpoint")
        private String m_listEndpoint = "";
        /** True if item endpoint response is enclosed in array brackets */
        @JsonProperty("ItemEndpointHasArrayResponse")
        private Boolean m_itemEndpointHasArrayResponse = Boolean.FALSE;
        /** True if this object has an href URL */
        @JsonProperty("isHref")
        private Boolean m_isHref = Boolean.FALSE;
        /** Endpoint's pre-reguisite calls */
        @JsonProperty("PreReqCall")
        @JsonDeserialize(contentAs = MPreReqCall.class)
        private MPreReqCall m_preReqCall = null;
        /** Endpoint type */
        @JsonProperty("Type")
        @JsonDeserialize(contentAs = CLEndpoint.EndpointApiType.class)
        private CLEndpoint.EndpointApiType m_type = CLEndpoint.EndpointApiType.ENDPOINT_ONLY;
    }


    /**
     * Class MCrudAPI corresponds to a "CreateAPI", "ReadAPI", "UpdateAPI" or "DeleteAPI" element in "TableDefinitions"
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class MCrudAPI {
        /** HTTP type */
        @JsonProperty("Method")
        @JsonDeserialize(contentAs = HttpType.class)
        private HttpType m_method = HttpType.NOT_SUPPORTED;
        /** HTTP column requirements  */
        @JsonProperty("ColumnRequirements")
        private List<String> m_columnRequirements = Collections.emptyList();
        /** Results data path in JSON response */
        @JsonProperty("DataPath")
        private String m_dataPath = "";
        /** Transform rule for batch requests */
        @JsonProperty("BatchTransformRule")
        private String m_batchTransformRule = "";
        /** Transform rule to apply to API URL */
        @JsonProperty("URLTransformRule")
        private String m_urlTransformRule = "";
        /** Endpoint configuration of this API */
        private CLEndpoint m_endpoint;
        /** Indicates that single record must be wrapped in a list */
        @JsonProperty("IsItemResultInArray")
        private Boolean m_isItemResultInArray = Boolean.FALSE;
        /** Flag indicating to retry a request without a filter */
        @JsonProperty("TryWithoutFilter")
        private Boolean m_tryWithoutFilter = Boolean.FALSE;
        /** List of characters allowed in URLs */
        @JsonProperty("UnreservedString")
        private String m_unreservedString = "";
        /** URL parameter format */
        private CLCrudApi.AccessApiParameterFormat m_parameterFormat;
        /** HTTP payload information  */
        private CLPayloadInfo m_payload;
        /** HTTP headers */
        private Map<String, String> m_headers = new HashMap<>();
        /** Header Accept */
        private final AcceptType m_acceptType;
        /** List root in the response */
        @JsonProperty("ListRoot")
        private String m_listRoot = "";
        /** Item root in the response */
        @JsonProperty("ItemRoot")
        private String m_itemRoot = "";

        /**
         * Builds the derived parts of one CRUD API element; plain annotated fields such as Method
         * and DataPath are filled by Jackson. Headers are added in this order: special headers,
         * then Accept, then ContentType, and addHeader keeps the first value per key, so a special
         * header named "Accept" wins in the header map while m_acceptType is still parsed from the
         * Accept property.
         */
        @JsonCreator
        MCrudAPI(@JsonProperty("ParameterFormat") String parameterFormat,
                 @JsonProperty("SpecialHeaders") @JsonDeserialize(contentAs = MSpecialHeader.class) List<MSpecialHeader> specialHeaders,
                 @JsonProperty("Accept") String accept,
                 @JsonProperty("ContentType") String contentType,
                 @JsonProperty("AllowPkInPayload") Boolean allowPk,
                 @JsonProperty("CleanPayload") Boolean cleanPayload,
                 @JsonProperty("EncodePayload") Boolean encodePayload,
                 @JsonProperty("ErrorInReturnedPayload") Boolean errInPayload,
                 @JsonProperty("ReadRequestTransformRule") String readTrRule,
                 @JsonProperty("BodySkeleton") String skeleton,
                 @JsonProperty("Endpoint") MEndpoint endpoint) {

            // initializeCLEndpoint reads fields of the element directly, so each CRUD element is
            // expected to carry an Endpoint.
            m_endpoint = initializeCLEndpoint(endpoint);
            // The text is upper-cased before the enum lookup, so JSON case does not matter; a name
            // matching no constant makes valueOf throw IllegalArgumentException, and a missing
            // value gives NOT_SUPPORTED.
            m_parameterFormat = (null != parameterFormat) ?
                    CLCrudApi.AccessApiParameterFormat.valueOf(parameterFormat.toUpperCase())
                    : CLCrudApi.AccessApiParameterFormat.NOT_SUPPORTED;
            // The six payload settings are passed through as given, including nulls for absent
            // properties.
            m_payload = new CLPayloadInfo(allowPk, cleanPayload, encodePayload, errInPayload, readTrRule, skeleton);

            if (null != specialHeaders) {
                for (MSpecialHeader header : specialHeaders) {
                    addHeader(new Pair<String, String>(header.m_key, header.m_value));
                }
            }

            // The Accept value serves twice: parsed into an AcceptType and sent as the "Accept"
            // header unless a special header already set that key.
            if (null != accept) {
                m_acceptType = AcceptType.fromString(accept);
                addHeader(new Pair<String,String>("Accept", accept));
            } else {
                m_acceptType = null;
            }

            // The content type is stored under the header key "ContentType" exactly as written.
            if (null != contentType) {
                addHeader(new Pair<String,String>("ContentType", contentType));
            }
        }

        /**
         * Copies the endpoint fields as deserialized and converts its pre-request call chain.
         */
        private CLEndpoint initializeCLEndpoint(MEndpoint endpoint) {
            return new CLEndpoint(endpoint.m_itemEndpoint,
                    endpoint.m_batchEndpoint,
                    endpoint.m_listEndpoint,
                    endpoint.m_itemEndpointHasArrayResponse,
                    endpoint.m_type,
                    endpoint.m_isHref,
                    initializeCLPreReqCall(endpoint.m_preReqCall));
        }

        /**
         * Recursive: each level converts its parameter keys in order, initializes its pagination
         * and then converts its nested call, so an endpoint whose call holds one nested call
         * becomes a two-level chain ending in null.
         */
        private CLEndpoint.CLPreReqCall initializeCLPreReqCall(MPreReqCall preReqCall) {
            if (null == preReqCall) {
                return null;
            }
            final List<CLEndpoint.CLPreReqCall.CLParameterKey> parameterKeys = new ArrayList<>();
            for (MPreReqCall.MSvcReqParamKey mSvcReqParamKey : preReqCall.m_svcReqParamKeys) {
                parameterKeys.add(new CLEndpoint.CLPreReqCall.CLParameterKey(
                        mSvcReqParamKey.m_isParameter,
                        mSvcReqParamKey.m_isSingleValue,
                        mSvcReqParamKey.m_keyName,
                        mSvcReqParamKey.m_svcRespAttrField,
                        mSvcReqParamKey.m_maxValuesPerCall,
                        mSvcReqParamKey.m_isReferenced));
            }

            return new CLEndpoint.CLPreReqCall(preReqCall.m_endpoint,
                    preReqCall.m_root,
                    preReqCall.m_pageable,
                    preReqCall.m_isHref,
                    MetadataDefinition.initializePagination(preReqCall.m_pagination),
                    parameterKeys,
                    initializeCLPreReqCall(preReqCall.m_SubPreReqCall));
        }

        /**
         * Adds a http header if it is not exists yet
         * @param header header to push
         */
        private void addHeader(Pair<String,String> header) {
            // First value wins; a later header with the same key is ignored.
            if (!m_headers.containsKey(header.key())) {
                m_headers.put(header.key(), header.value());
            }
        }

        /**
         * Class MSpecialHeader corresponds to a "SpecialHeaders" element in "TableDefinitions"
         */
        static class MSpecialHeader {
            /** Header key */
            @JsonProperty("SvcReqHeaderAttr_Key")
            private String m_key = "";
            /** Header value */
            @JsonProperty("SvcReqHeaderAttr_Value")
            private String m_value = "";
        }
    }


    /**
     * Class MAccessApi is class for CRUD operations
     * corresponds to a "APIAccess" element in "TableDefinitions"
     */
    static class MAccessApi {

        /** API for insert operation */
        private CLCrudApi m_createApi;
        /** API for read operation */
        private CLCrudApi m_readApi;
        /** API for update operation */
        private CLCrudApi m_updateApi;
        /** API for delete operation */
        private CLCrudApi m_deleteApi;

        /**
         * Each of the four CRUD elements is converted on its own, so a table may define any subset
         * of them.
         */
        @JsonCreator
        MAccessApi(@JsonProperty("CreateAPI") MCrudAPI createApi,
                   @JsonProperty("ReadAPI") MCrudAPI readApi,
                   @JsonProperty("UpdateAPI") MCrudAPI updateApi,
                   @JsonProperty("DeleteAPI") MCrudAPI deleteApi) {
            m_createApi = initializeCLCrudApi(createApi);
            m_readApi = initializeCLCrudApi(readApi);
            m_updateApi = initializeCLCrudApi(updateApi);
            m_deleteApi = initializeCLCrudApi(deleteApi);
        }

        /**
         * Copies every MCrudAPI value into a CLCrudApi; the header map passed is the MCrudAPI's
         * own map object.
         */
        private CLCrudApi initializeCLCrudApi(MCrudAPI api) {
            if (null != api) {
                return new CLCrudApi(api.m_method,
                        api.m_acceptType,
                        api.m_columnRequirements,
                        api.m_dataPath,
                        api.m_batchTransformRule,
                        api.m_urlTransformRule,
                        api.m_endpoint,
                        api.m_isItemResultInArray,
                        api.m_tryWithoutFilter,
                        api.m_unreservedString,
                        api.m_parameterFormat,
                        api.m_payload,
                        api.m_headers,
                        api.m_listRoot,
                        api.m_itemRoot);
            }

            // Null marks an operation that the table definition does not describe.
            return null;
        }
    }
}
