package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCrudApi;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPayloadInfo;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLView;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Factory for {@link MTableMetadata} objects that represent tables that are
 * defined in metadata using static (metadata-supplied) column info.
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class MTableMetadataFactory extends MBaseTableMetadataFactory
{
    private final CLIdentifier m_id;
    private List<ICLColumnMetadata> m_columns = Collections.emptyList();
    private List<MVirtualTableMetadata> m_virtualTables = Collections.emptyList();
    private List<MSkeletonColumnMetadata> m_skeletonColumns = Collections.emptyList();
    private CLColumnPushdown m_columnsPushDown;
    private List<CLView> m_views = Collections.emptyList();
    private CLFlags m_flags;
    @JsonProperty("ArrayToStringDepth")
    private int m_arrayToStringDepth = -1;
    private String m_tableBaseURL = "";
    private CLPagination m_pagination;
    @JsonProperty("ResponseBodyTransformRule")
    private String m_responseBodyTransformRule = "";
    @JsonProperty("APIAccess")
    private MAccessApi m_api;
    // contains a map from Filed attribute => Primary keys meta data
    private CLPrimaryKey m_pKeyColumns;
    private List<CLForeignKey> m_fKeyColumns;
    @JsonProperty("ItemEndpointColumnNames")
    private List<String> m_itemEndpointColumnNames = Collections.emptyList();
    private long m_recSupport;
    
	/**
	 *
	 * Consumable by Jackson serializer during deserialization of metadata from a
	 * JSON file.
	 * 
	 * @param in_tableName                Told TableName value from JSON
	 * @param in_schemaName               Told TableSchemaName value from JSON
	 * @param in_pKeyColumns              Key is an alias for pkey columns, value are pkey columns meta data.
	 * @param in_fKeyColumns              FK information for this table
	 * @param in_pagination               Told Pagination value from JSON
	 * @param in_columns                  Told Columns value from JSON
	 * @param in_virtualTables            Told VirtualTables value from JSON
	 * @param in_columnsPushDown          Told ColumnPushdown value from JSON
	 * @param in_views                    Told Views value from JSON
	 * @param in_skeletonColumns          Told SkeletonColumn value from JSON
	 * @param in_sortable                 Told Sortable value from JSON
	 * @param in_pageable                 Told Pageable value from JSON
	 * @param in_isHidden                 Told IsHidden value from JSON
	 * @param in_tableBaseURL             Told TableBaseURL value from JSON
	 * @param m_instance                  the m instance
	 * @param in_recSupport               Whether to use RECs
	 * @throws ErrorException the error exception
	 */
    @JsonCreator
    MTableMetadataFactory(@JsonProperty("TableName") String in_tableName,
                          @JsonProperty("TableSchemaName") String in_schemaName,
                          @JsonProperty("PKeyColumn") Map<String, List<MPKeyColumnMetadata>> in_pKeyColumns,
                          @JsonProperty("FKeyColumn") List<MFKeyColumnMetadata> in_fKeyColumns,
                          @JsonProperty("Pagination") MPaginationMetadata in_pagination,
                          @JsonProperty("Columns") @JsonDeserialize(contentAs = MColumnMetadata.class)
                              List<ICLColumnMetadata> in_columns,
                          @JsonProperty("VirtualTables") @JsonDeserialize(contentAs = MVirtualTableMetadata.class)
                              List<MVirtualTableMetadata> in_virtualTables,
                          @JsonProperty("ColumnPushdown") MColumnPushdown in_columnsPushDown,
                          @JsonProperty("Views") @JsonDeserialize(contentAs = MView.class)
                              List<MView> in_views,
                          @JsonProperty("SkeletonColumn") @JsonDeserialize(contentAs = MSkeletonColumnMetadata.class)
                              List<MSkeletonColumnMetadata> in_skeletonColumns,
                          @JsonProperty("Sortable")Boolean in_sortable,
                          @JsonProperty("Pageable")Boolean in_pageable,
                          @JsonProperty("IsHidden")Boolean in_isHidden,
                          @JsonProperty("TableBaseURL")String in_tableBaseURL,
                          @JacksonInject MetadataInstance m_instance,
                          @JsonProperty(value="RECSupport", required=false) List<MetadataDefinition.MRECSupport> in_recSupport)
        throws ErrorException
    {
    	// Pagination is set first because nothing later in the constructor depends on it; the
    	// helper receives the raw value and may get null when "Pagination" is absent.
    	m_pagination = MetadataDefinition.initializePagination(in_pagination);
    	
        // A null "Columns" keeps the shared empty list, so getStaticColumns never returns null; an
        // empty JSON array is wrapped like any other list.
        if( null != in_columns ) // TODO could be zero length?
        {
            // The wrapper is a read-only view over the list Jackson built, so callers of
            // getStaticColumns cannot add or remove columns through it.
            m_columns = Collections.unmodifiableList( in_columns );
        }
        
        // Without a "ColumnPushdown" entry the no-argument CLColumnPushdown is used, so
        // getColumnsPushDown never returns null.
        m_columnsPushDown = in_columnsPushDown != null ? new CLColumnPushdown( in_columnsPushDown.m_support,
        																	   in_columnsPushDown.m_svcReqParamKey,
        																	   in_columnsPushDown.m_svcReqParamDelimiter,
        																	   in_columnsPushDown.m_svcReqParamValue) : 
        																	   new CLColumnPushdown();
        // The catalog name always comes from the injected instance; a missing schema falls back to
        // that catalog name and a missing table name to "". So a JSON table with neither name gets
        // the identifier (catalog, catalog, "").
        m_id = new CLIdentifier( m_instance.getCatalogName(),
                                 in_schemaName != null? in_schemaName : m_instance.getCatalogName(),
                                 in_tableName != null? in_tableName : "");

        // This must run after m_id is assigned, because every CLView built here is stamped with
        // this table's identifier.
        m_views = initializeViews( in_views );
        
        if( null != in_virtualTables )
        {
            m_virtualTables = Collections.unmodifiableList( in_virtualTables );
        }
        if (null != in_skeletonColumns)
        {
            m_skeletonColumns = Collections.unmodifiableList( in_skeletonColumns );
        }
        
        // Primary keys are converted into the CL form here, so the Jackson-side
        // MPKeyColumnMetadata map is not kept on the factory.
        m_pKeyColumns = TableMetadataHelper.initializePrimaryKey(in_pKeyColumns);
        // Foreign keys are resolved against this instance's catalog name, the same catalog used
        // for m_id.
        m_fKeyColumns = TableMetadataHelper.initializeForeignKeys(in_fKeyColumns, m_instance.getCatalogName());
        
        // Only the first three flags come from JSON and may be null when absent; the remaining six
        // are always false for tables built from this metadata.
        m_flags = new CLFlags(in_sortable, in_pageable, in_isHidden, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
        // A table without its own "TableBaseURL" inherits the instance's base URL, so the field's
        // "" initializer is always overwritten.
        m_tableBaseURL = null != in_tableBaseURL ? in_tableBaseURL : m_instance.getBaseUrl();
        
        // A result of 0 means "not set"; create() relies on that value to defer to the connection
        // context.
        m_recSupport = MetadataDefinition.initializeRECSupportType(in_recSupport);
    }


    // Method override for superclass
    
    /**
     * Creates the table metadata.
     *
     * @param in_context the in context
     * @param in_alreadyCreated the in already created
     * @return the m table metadata
     * @throws ErrorException the error exception
     */
    @Override
    public MTableMetadata create(ICLConnectionContext in_context, Map<CLIdentifier, ICLTableMetadata> in_alreadyCreated)
        throws ErrorException
    {
        // TBD: handle columns from skeleton source
        assert !in_alreadyCreated.containsKey( getId() );

        // If no REC was set for this table, the connection context controls it
        if( (this.m_recSupport == 0) ) {
        	// This writes to the factory itself, so the first create() fixes the REC type from its
        	// context and later calls keep that value even with a different context.
        	this.setRECSupportType(in_context.getRECSupportType());
        }
        
        // Columns are resolved with getParameters(), which is always empty for this static
        // factory.
        return new MTableMetadata( in_context, this, getAllColumns(in_context, getParameters()) );
    }

    // Methods override abstract methods

    @Override
    public void createSubFactories(Collection<ITableMetadataFactory> out_factories)
    {
        // create the factories for virtual tables and views provided by this table metadata

        for( MVirtualTableMetadata virtualTable : m_virtualTables )
        {
            // Each sub-factory receives this table factory as its parent, along with one virtual
            // table entry.
            out_factories.add( new MVirtualTableMetadataFactory( this, virtualTable ) );
        }
        // m_views is never null here because initializeViews returns an empty list when "Views" is
        // absent.
        for( CLView view : m_views )
        {
            out_factories.add( new MViewMetadataFactory( this, view ) );
        }
    }

    /**
     * Always returns the same immutable empty map.
     */
    @Override
    public Map<String, String> getParameters()
    {
        // no owner because we're static metadata
        return Collections.emptyMap();
    } // TBD: could be provided by metadata
    
    /**
     * get PK for this table
     * @return
     */
    @Override
    public CLPrimaryKey getPrimaryKey()
    {
        // May be null if the helper returns null for an absent "PKeyColumn"; callers should not
        // assume a value.
        return m_pKeyColumns;
    } 
    
    /**
     * get FK for this table
     * @return
     */
    @Override
    public List<CLForeignKey> getForeignKeys()
    {
        // The list is stored as built by the helper and returned without a wrapper.
        return m_fKeyColumns;
    }

    /**
     * m_api is filled only from "APIAccess"; when that key is absent it stays null and all four
     * CRUD getters throw NullPointerException. Each CRUD entry is null when its own key is absent.
     */
    @Override
    public CLCrudApi getCreateApi()
    {
        return m_api.m_createApi;
    }

    @Override
    public CLCrudApi getReadApi()
    {
        return m_api.m_readApi;
    }

    @Override
    public CLCrudApi getUpdateApi()
    {
        return m_api.m_updateApi;
    }

    @Override
    public CLCrudApi getDeleteApi()
    {
        return m_api.m_deleteApi;
    }

    @Override
    public CLIdentifier getId()
    {
        return m_id;
    }

    @Override
    public List<String> getItemEndpointColumnNames()
    {
        return m_itemEndpointColumnNames;
    }

    @Override
    public CLPagination getPagination()
    {
        return this.m_pagination;
    }

    @Override
    public String getTransformRule(MetadataDefinition.TransformRuleType in_type)
    {
        // Only the response-body rule is configured on a table; every other rule type yields ""
        // instead of null.
        if( in_type == MetadataDefinition.TransformRuleType.RESPONSEBODY )
        {
            return m_responseBodyTransformRule;
        }
        else
        {
            return "";
        }
    }

    /**
     * -1 is the value kept when "ArrayToStringDepth" is absent from the JSON.
     */
    @Override
    public int getArrayToStringDepth()
    {
        return m_arrayToStringDepth;
    }

    @Override
    public String getBaseUrl()
    {
        return m_tableBaseURL;
    }

    @Override
    public CLColumnPushdown getColumnsPushDown() 
    {
    	return m_columnsPushDown;
    }
    
    @Override
    public List<CLView> getViews()
    {
        // Returns a read-only view, so callers cannot change the views that createSubFactories
        // iterates.
        return Collections.<CLView>unmodifiableList( m_views );
    }

    @Override
    public List<CLVariableAccess> getPreReqCallVariables()
    {
        // no pre-requisite call access configured as part of this table
        return Collections.emptyList();
    }

    @Override
    public CLFlags getFlags()
    {
        return m_flags;
    }

    @Override
    public CLProcedureInfo getProcedureInfo()
    {
        // A new empty CLProcedureInfo is built on every call, because a plain table carries no
        // procedure info.
        return new CLProcedureInfo();
    }

    @Override
    public List<MVirtualTableMetadata> getVirtualTables()
    {
        return Collections.unmodifiableList( m_virtualTables );
    }
    
    /**
     * REC
     * @return REC support for this endpoint
     */
    @Override
    public long getRECSupportType() {
    	return m_recSupport;
    }
    
    /**
     * Set REC support
     */
    public void setRECSupportType(long in_recSupport) {
    	// Public so that create() can apply the context's REC type; any later call replaces the
    	// stored value.
    	this.m_recSupport = in_recSupport;
    }
    
    @Override
    public String toString()
    {
        // The string form is just the identifier, so two tables with equal ids print the same.
        return m_id.toString();
    }


    // Methods override ICLMTableMetadata methods


    @Override
    public List<ICLColumnMetadata> getStaticColumns()
    {
        return Collections.unmodifiableList(m_columns);
    }

    @Override
    public List<MSkeletonColumnMetadata> getSkeletonColumns() {
        return Collections.unmodifiableList(m_skeletonColumns);
    }

    // Helper methods

    private List<CLView> initializeViews(List<MView> in_views)
        throws ErrorException
    {
        // A null "Views" maps to an immutable empty list; a present list becomes a new mutable
        // list with one CLView per entry, in input order.
        if( null != in_views )
        {
            List<CLView> newViews = new ArrayList<>();

            for( MView elt : in_views )
            {
                // A view without "PKeyColumn" passes a null map to initializePrimaryKey.
                newViews.add( new CLView( m_id,
                		elt.m_tableSchemaName,
                		TableMetadataHelper.initializePrimaryKey(elt.m_pKeyColumns),
                		elt.m_columnsList ) );
            }

            return newViews;
        }
        else
        {
            return Collections.emptyList();
        }
    }

    /**
     * The Class MAccessApi.
     */
    static class MAccessApi
    {

        /** The CLCrudApi represent create api method of this access api */
        private CLCrudApi m_createApi;

        /** The CLCrudApi represent read api method of this access api */
        private CLCrudApi m_readApi;

        /** The CLCrudApi represent update api method of this access api */
        private CLCrudApi m_updateApi;

        /** The CLCrudApi represent delete api method of this access api */
        private CLCrudApi m_deleteApi;

        /**
         * Instantiates a new MAccess api.
         *
         * @param in_createApi represent create api method of this access api
         * @param in_readApi represent read api method of this access api
         * @param in_updateApi represent update api method of this access api
         * @param in_deleteApi represent delete api method of this access api
         */
        @JsonCreator
        MAccessApi(@JsonProperty("CreateAPI") MCrudAPI in_createApi, @JsonProperty("ReadAPI") MCrudAPI in_readApi,
                @JsonProperty("UpdateAPI") MCrudAPI in_updateApi, @JsonProperty("DeleteAPI") MCrudAPI in_deleteApi)
        {
            // An absent CreateAPI, ReadAPI, UpdateAPI or DeleteAPI becomes a null CLCrudApi; it is
            // not replaced with a default.
            m_createApi = initializeCLCrudApi(in_createApi);

            m_readApi = initializeCLCrudApi(in_readApi);

            m_updateApi = initializeCLCrudApi(in_updateApi);

            m_deleteApi = initializeCLCrudApi(in_deleteApi);

        }

        /**
         * transfer the in_api's attribute into a new instance of CLCrudApi.
         *
         * @param in_api the in_api need to make CLCrudApi independent from MCrudAPI
         * @return the CLCrudApi based on attribute of in_api
         */
        private CLCrudApi initializeCLCrudApi(MCrudAPI in_api)
        {
            // Each MCrudAPI field is copied into a new CLCrudApi, so the result no longer refers
            // to the Jackson object itself.
            if (null != in_api)
            {
                return new CLCrudApi(in_api.m_method, in_api.m_acceptType, in_api.m_contentType, in_api.m_columnRequirements,
                        in_api.m_dataPath,
                        in_api.m_batchTransformRule, in_api.m_urlTransformRule, in_api.m_endpoint, in_api.m_isItemResultInArray,
                        in_api.m_tryWithoutFilter, in_api.m_unreservedString, in_api.m_parameterFormat, in_api.m_payload,
                        in_api.m_headers, in_api.m_listRoot, in_api.m_itemRoot);
            }

            return null;

        }
    }


    /**
     * The Class MCrudAPI contains all the Supported types of API Access information.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class MCrudAPI
    {

        /** The Stringify method of this access api */
        @JsonProperty("Method")
        @JsonDeserialize(contentAs = HttpType.class)
        private HttpType m_method = HttpType.NOT_SUPPORTED;

        /** The m_column requirements. */
        @JsonProperty("ColumnRequirements")
        private List<String> m_columnRequirements = Collections.emptyList();

        /** The m_data path. */
        @JsonProperty("DataPath")
        private String m_dataPath = "";

        /** The batch transform rule of this access api */
        @JsonProperty("BatchTransformRule")
        private String m_batchTransformRule = "";

        /** The url transform rule of this access api */
        @JsonProperty("URLTransformRule")
        private String m_urlTransformRule = "";

        /** The Stringify endpoint for this access api */
        private CLEndpoint m_endpoint;

        /**
         * Whether the item result of this API is returned in an array.
         */
        @JsonProperty("IsItemResultInArray")
        private Boolean m_isItemResultInArray = Boolean.FALSE;

        /**
         * API can retry with the filter omitted, for services which allow a filter to fail
         * but return data nonetheless if re-tried.
         */
        @JsonProperty("TryWithoutFilter")
        private Boolean m_tryWithoutFilter = Boolean.FALSE;

        /**
         * Is there a variant of API allowed string?
         */
        @JsonProperty("UnreservedString")
        private String m_unreservedString = "";

        /** The Stringify parameter format for access api. */
        private CLCrudApi.AccessApiParameterFormat m_parameterFormat;

        /** Payload info */
        private CLPayloadInfo m_payload;

        /** The m_headers. */
        private Map<String, String> m_headers = new HashMap<>();

        /**
         * The m_list root field.
         * <p>
         * TBD: check the global and local roots of all drivers, could these be merged?
         */
        @JsonProperty("ListRoot")
        private String m_listRoot = "";

        /**
         * The m_item root field.
         * <p>
         * TBD: check the global and local roots of all drivers, could these be merged?
         */
        @JsonProperty("ItemRoot")
        private String m_itemRoot = "";

        /** The m_accept type. */
        private final AcceptType m_acceptType;

        /** The m_content type. */
        private final String m_contentType;

        /**
         * Instantiates a new MCrudAPI.
         *
         * @param in_parameterFormat represents the parameter format supported, to be converted to AccessApiParameterFormat
         * @param in_header the list of headers
         * @param in_accept the AcceptType
         * @param in_contentType the content type
         * @param in_allowPkInPayload allow primary key in payload
         * @param in_cleanPayload enforce validity of JSON (eg comma rules, etc.)
         * @param in_encodePayload is payload base64Encoded
         * @param in_errorInReturnedPayload Search for error as 200 success but does the payload contain an error
         * @param in_payloadTransformRule the payload transform rule
         * @param in_bodySkeleton the body skeleton
         * @param in_endpoint the Endpoint for this access api
         */
        @JsonCreator
        MCrudAPI(@JsonProperty("ParameterFormat") String in_parameterFormat,
                 @JsonProperty("SpecialHeaders") @JsonDeserialize(contentAs = MSpecialHeader.class)
                 List<MSpecialHeader> in_header, @JsonProperty("Accept") String in_accept,
                 @JsonProperty("ContentType") String in_contentType,
                 @JsonProperty("AllowPkInPayload") Boolean in_allowPkInPayload,
                 @JsonProperty("CleanPayload") Boolean in_cleanPayload,
                 @JsonProperty("EncodePayload") Boolean in_encodePayload,
                 @JsonProperty("ErrorInReturnedPayload") Boolean in_errorInReturnedPayload,
                 @JsonProperty("PayloadTransformRule") String in_payloadTransformRule,
                 @JsonProperty("BodySkeleton")String in_bodySkeleton,
                 @JsonProperty("Endpoint") MEndpoint in_endpoint)
        {
        	// initializeCLEndpoint reads in_endpoint's fields directly, so an "Endpoint" entry is
        	// required; without one this line throws NullPointerException.
        	m_endpoint = initializeCLEndpoint(in_endpoint);
        	
            // AccessApiParameterFormat
            if (null != in_parameterFormat)
            {
                // Matching is case-insensitive because the text is upper-cased first, but an
                // unknown name makes valueOf throw IllegalArgumentException, which fails
                // deserialization.
                m_parameterFormat = CLCrudApi.AccessApiParameterFormat.valueOf(in_parameterFormat.toUpperCase());
            }
            else
            {
                m_parameterFormat = CLCrudApi.AccessApiParameterFormat.NOT_SUPPORTED;
            }

            // PayloadInfo
            m_payload = new CLPayloadInfo(in_allowPkInPayload, in_cleanPayload, in_encodePayload, in_errorInReturnedPayload,
                    in_payloadTransformRule, in_bodySkeleton);

            // Header : The list of HTTP header key value pairs
            if (null != in_header)
            {
                for (MSpecialHeader tmpHeader : in_header)
                {
                    // Headers are added in this order: SpecialHeaders, then Accept, then
                    // Content-Type. addHeader keeps the first value for a key, so a special header
                    // named "Accept" overrides the Accept property's value in the map, while
                    // m_acceptType is still parsed from the Accept property.
                    addHeader(new Pair<String, String>(tmpHeader.m_key, tmpHeader.m_value));
                }

            }
            // Accept
            if (null != in_accept)
            {
                m_acceptType = AcceptType.fromString(in_accept);
                // The raw string is sent as the header, while m_acceptType holds the parsed form.
                addHeader(new Pair<String, String>("Accept", in_accept));
            }
            else
            {
                m_acceptType = null;
            }

            // Content type
            m_contentType = in_contentType;
            if (null != in_contentType)
            {
                addHeader(new Pair<String, String>("Content-Type", in_contentType));
            }
        }
        /**
         * The pre-requisite call chain is converted as part of building the endpoint.
         */
        private CLEndpoint initializeCLEndpoint(MEndpoint in_endpoint)
        {	
        	return new CLEndpoint( in_endpoint.m_itemEndpoint,
            					   in_endpoint.m_batchEndpoint,
            					   in_endpoint.m_listEndpoint,
            					   in_endpoint.m_itemEndpointHasArrayResponse,
            					   in_endpoint.m_type,
            					   in_endpoint.m_isHref,
            					   initializeCLPreReqCall(in_endpoint.m_preReqCall));
        }
        
        /**
         * Recurses through nested PreReqCall entries; a null entry ends the chain. A configuration
         * that nests to great depth makes the recursion as deep.
         */
        private CLEndpoint.CLPreReqCall initializeCLPreReqCall(MPreReqCall in_prereqCall)
        {
        	if (null == in_prereqCall)
        	{
        		return null;
        	}
        	List<CLEndpoint.CLPreReqCall.CLParameterKey> newParamKeys = new ArrayList<CLEndpoint.CLPreReqCall.CLParameterKey>();
        	// Each parameter key is copied field by field; an empty "SvcReqParam_Keys" gives an
        	// empty list.
        	for (MPreReqCall.MSvcReqParamKey param : in_prereqCall.m_svcReqParamKeys)
        	{
        		newParamKeys.add(new CLEndpoint.CLPreReqCall.CLParameterKey(param.m_isParameter, param.m_isSingleValue, param.m_keyName, param.m_svcRespAttrField, param.m_maxValuesPerCall, param.m_isReferenced));
        	}
        	
        	List<CLEndpoint.CLPreReqCall.CLPassdownColumn> newPassdownColumns = new ArrayList<CLEndpoint.CLPreReqCall.CLPassdownColumn>();
        	// A set of parent column indexes kept beside the ordered list. Duplicate parent
        	// columns stay in the list but appear once in the set; for example, columns 2, 5, 2
        	// give the list [2,5,2] and the set {2,5}.
        	Set<Integer> supportedColumns = new HashSet<>();
        	for (MPreReqCall.MPassdownColumn col : in_prereqCall.m_passdownColumns)
        	{
        		newPassdownColumns.add(new CLEndpoint.CLPreReqCall.CLPassdownColumn(col.m_parentColumn, col.m_queryMapping));
        		supportedColumns.add(col.m_parentColumn);
        	}

        	// The sub-call is converted before the outer CLPreReqCall is built, so the innermost
        	// call is created first.
        	return new CLEndpoint.CLPreReqCall(in_prereqCall.m_endpoint,
        							  in_prereqCall.m_root,
        							  in_prereqCall.m_pageable,
        							  in_prereqCall.m_isHref,
        							  MetadataDefinition.initializePagination(in_prereqCall.m_pagination),
        							  newParamKeys,
        							  newPassdownColumns,
        							  supportedColumns,
        							  initializeCLPreReqCall(in_prereqCall.m_SubPreReqCall));
        }
        
        /**
         * First writer wins: a key that is already present is never overwritten, and keys match
         * case-sensitively.
         */
        private void addHeader(Pair<String, String> in_header)
        {
            if (!m_headers.containsKey(in_header.key()))
            {
                m_headers.put(in_header.key(), in_header.value());
            }

        }

        /**
         * The Class MSpecialHeader.
         */
        static class MSpecialHeader
        {

            /** The m_key. */
            @JsonProperty("SvcReqHeaderAttr_Key")
            private String m_key = "";

            /** The m_value. */
            @JsonProperty("SvcReqHeaderAttr_Value")
            private String m_value = "";

        }

    }

	/**
	 * Endpoint description read from JSON. A missing field keeps its initializer value: the empty
	 * strings, false, no PreReqCall, and ENDPOINT_ONLY.
	 */
	static class MEndpoint
	{
		@JsonProperty("ItemEndpoint")
        private String m_itemEndpoint = "";

        @JsonProperty("BatchEndpoint")
        private String m_batchEndpoint = "";

        @JsonProperty("ListEndpoint")
        private String m_listEndpoint = "";

        /**
         * Some API's return one item (normally an array) for an Endpoint that returns 1 item
         * e.g. Shopify Collection(s) returns an array with 1 object, and one vs multi item endpoints is an important distinction.
         */
        @JsonProperty("ItemEndpointHasArrayResponse")
        private Boolean m_itemEndpointHasArrayResponse = Boolean.FALSE;

        @JsonProperty("isHref")
        private Boolean m_isHref = Boolean.FALSE;

        /**
         * The Pre requisite call to the endpoint to facilitate obtaining endpoint resources, e.g. by account.
         */
        @JsonProperty("PreReqCall")
        @JsonDeserialize(contentAs = MPreReqCall.class)
        private MPreReqCall m_preReqCall = null;
        
		/**
		 * ENDPOINT_ONLY is the type used when "Type" is omitted.
		 */
		@JsonProperty("Type")
		@JsonDeserialize(contentAs = CLEndpoint.EndpointApiType.class)
		private CLEndpoint.EndpointApiType m_type = CLEndpoint.EndpointApiType.ENDPOINT_ONLY;
    }
	
	
	/**
	 * A pre-requisite call may contain another PreReqCall, which forms a chain that
	 * initializeCLPreReqCall walks recursively.
	 */
	static class MPreReqCall
    {
        @JsonProperty("Endpoint")
        private String m_endpoint = "";

        @JsonProperty("Root")
        private String m_root = "";

        @JsonProperty("Pageable")
        private Boolean m_pageable = Boolean.FALSE;

        @JsonProperty("Pagination")
        private MPaginationMetadata m_pagination;

        @JsonProperty("isHref")
        private Boolean m_isHref = Boolean.FALSE;

        @JsonProperty("SvcReqParam_Keys")
        @JsonDeserialize(contentAs = MSvcReqParamKey.class)
        private List<MSvcReqParamKey> m_svcReqParamKeys = Collections.emptyList();

        /**
         * A nested pre-requisite call; a null value ends the chain.
         */
        @JsonProperty("PreReqCall")
        @JsonDeserialize(contentAs = MPreReqCall.class)
        private MPreReqCall m_SubPreReqCall = null;

        @JsonProperty("PassdownColumns")
        @JsonDeserialize(contentAs = MPassdownColumn.class)
        private List<MPassdownColumn> m_passdownColumns = Collections.emptyList();
        
        /**
         * The Static Class MSvcReqParamKey.
         */
        static class MSvcReqParamKey
        {


            /** The m_is parameter. */
            @JsonProperty("IsParameter")
            private Boolean m_isParameter = Boolean.FALSE;

            /** The m_is single value. */
            @JsonProperty("IsSingleParamSingleValue")
            private Boolean m_isSingleValue = Boolean.FALSE;

            /** The m_key name. */
            @JsonProperty("keyName")
            private String m_keyName = "";

            /** The m_svc resp attr field. */
            @JsonProperty("SvcRespAttr_Field")
            private String m_svcRespAttrField = "";

            /** The max values per call */
            @JsonProperty("MaxValuesPerCall")
            private Integer m_maxValuesPerCall = 1;
            
            /**
             * Is the field in the parent url template
             */
            @JsonProperty("IsReferenced")
            private Boolean m_isReferenced = Boolean.FALSE;

        }
        
        /**
         * A static class representing passdown columns
         */
        static class MPassdownColumn
        {
            /** The field to passdown */
            @JsonProperty("ParentColumn")
            private Integer m_parentColumn = -1;
            
            /**
             * Query mapping for this passdown column, paired with m_parentColumn; it defaults to
             * "" when absent.
             */
            @JsonProperty("SvcReqParam_QueryMapping")
            private String m_queryMapping = "";

        }
        
    }
    
    // support types for (de)serializing JSON descriptions of metadata items

    /**
     * A static class representing a view
     */
    static class MView
    {
        /** The View table schema */
        @JsonProperty("TableSchemaName")
        private String m_tableSchemaName = "";
        
        /** The View PK columns */
        @JsonProperty( "PKeyColumn" )
        private Map<String, List<MPKeyColumnMetadata>> m_pKeyColumns;

        /** The column list */
        @JsonProperty("Columns")
        private List<Integer> m_columnsList = Collections.emptyList();
        
        public String getTableSchemaName()
        {
        	return m_tableSchemaName;
        }
        
        public Map<String, List<MPKeyColumnMetadata>> getPKeyColumns()
        {
        	return m_pKeyColumns;
        }
        
        public List<Integer> getColumnsList()
        {
        	return m_columnsList;
        }
    }

}
