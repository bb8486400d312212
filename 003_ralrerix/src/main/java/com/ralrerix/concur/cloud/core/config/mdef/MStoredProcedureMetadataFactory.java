/*
 * Jackson builds this factory from one stored-procedure entry of the metadata definition JSON.
 * Simple string and depth settings go straight into annotated fields. The creator constructor
 * turns the remaining keys into the identifier, flags, pagination, column pushdown and procedure
 * info that the getters return. The nested static classes hold the raw JSON shapes of
 * sub-procedure references, the result table, parameters and context values until they are
 * converted. After deserialization, setParent must link the owning MetadataDefinition; create then
 * builds an MStoredProcedureMetadata and resolves named sub-procedures through a map shared across
 * the whole creation.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * JSON keys with no matching property are skipped instead of failing deserialization of the whole
 * entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MStoredProcedureMetadataFactory implements IMetadataFactory<MStoredProcedureMetadata> {
	
	/**
	 * Stays -1 when ArrayToStringDepth is absent, and getArrayToStringDepth returns it unchanged.
	 */
	@JsonProperty("ArrayToStringDepth")
	private Integer m_arrayToStringDepth = -1;
	@JsonProperty("URL")
	private String m_url = "";
	/**
	 * Not bound to JSON directly; the constructor always assigns it, either from ColumnPushdown or
	 * as a default instance, so it is never null afterwards.
	 */
	private CLColumnPushdown m_columnPushdown;
	@JsonProperty("ResponseCodeTransformRule")
	private String m_responseCodeTransformRule = "";
	@JsonProperty("RequestBodyTransformRule")
	private String m_requestBodyTransformRule = "";
	@JsonProperty("ResponseBodyTransformRule")
	private String m_responseBodyTransformRule = "";
	@JsonProperty("URLTransformRule")
	private String m_urlTransformRule = "";
	@JsonProperty("ItemRoot")
	private String m_itemRoot = "";
	@JsonProperty("ListRoot")
	private String m_listRoot = "";
	@JsonProperty("Endpoint")
	private String m_endpoint = "";
	@JsonProperty("ProcedureBaseUrl")
	private String m_procedureBaseUrl = "";
	
	/**
	 * Defaults to an empty list so getSubProcedures can test isEmpty when the key is absent from
	 * the JSON.
	 */
	@JsonProperty("SubProcedures")
	private List<MSubProcedure> m_subProcedures = Collections.emptyList();
	
	/**
	 * Stays null when ResultTable is absent, which is why getSkeletonColumns checks it before use.
	 */
	@JsonProperty("ResultTable")
	MProcedureResultTable m_resultTable;
	
	private CLFlags m_flags;
	private CLProcedureInfo m_info;
	private final CLIdentifier m_id;
	private CLPagination m_pagination;
	/**
	 * Null until setParent is called, and dereferenced by getSubProcedures whenever SubProcedures
	 * is non-empty.
	 */
	MetadataDefinition m_parentMdef;
	
	/**
	 * A reference by name to another procedure in the same definition; because Name is required,
	 * Jackson fails on an entry without it.
	 */
	final static class MSubProcedure {
	
		public final String m_subProcName;
		
		@JsonCreator
		public MSubProcedure(@JsonProperty(value = "Name", required = true) String in_subProcName) {
			m_subProcName = in_subProcName;
		}		
	}
	
	/**
	 * A null Columns or SkeletonColumn list keeps the empty-list default, so readers never see
	 * null lists; contentAs makes Jackson build each column element as an MColumnMetadata.
	 */
	final static class MProcedureResultTable {
		public List<ICLColumnMetadata> m_resultColumns = Collections.emptyList();
		public List<MSkeletonColumnMetadata> m_skeletonColumns = Collections.emptyList();
		
		@JsonCreator
		public MProcedureResultTable(@JsonProperty("Columns") @JsonDeserialize(contentAs = MColumnMetadata.class) List<ICLColumnMetadata> in_columns,
									 @JsonProperty("SkeletonColumn")  @JsonDeserialize(contentAs = MSkeletonColumnMetadata.class) List<MSkeletonColumnMetadata> in_skeletonColumns) {
			if (null != in_columns) {
				m_resultColumns = in_columns;
			}
			
			if (null != in_skeletonColumns) {
				m_skeletonColumns = in_skeletonColumns;
			}
		}
	}
	
	/**
	 * The creator takes only the SQL type parts as strings, and Jackson fills the annotated fields
	 * after construction; initializeProcParam later copies everything into a CLProcedureParameter.
	 */
	final static class MProcedureParameter {
		@JsonProperty("Index")
		private Integer m_index = -1;
		@JsonProperty("DefaultValue")
		private String m_defaultValue = "";
		@JsonProperty("Key")
		private String m_key = "";
		@JsonProperty("IsFile")
		private Boolean m_isFile = Boolean.FALSE;
		@JsonProperty("HasDefaultValue")
		private Boolean m_hasDefaultValue = Boolean.FALSE;
		@JsonProperty("ShouldEncode")
		private Boolean m_shouldEncode = Boolean.FALSE;
		@JsonProperty("TransformRule")
		private String m_transformRule = "";
		
		/**
		 * This initializer is always overwritten by the creator constructor.
		 */
		private MSQLTypeMetadata m_sqlMetadata = new MSQLTypeMetadata();
		
		@JsonCreator
		MProcedureParameter( @JsonProperty("IsUnsigned") String in_isUnsigned, 
							 @JsonProperty("SQLType") String in_sQLType, 
							 @JsonProperty("Length") String in_length, 
							 @JsonProperty("Precision") String in_precision, 
							 @JsonProperty("Scale") String in_scale ) {

			m_sqlMetadata = new MSQLTypeMetadata(in_isUnsigned, in_sQLType, in_length, in_precision, in_scale);
		}
		
	}
	
	/**
	 * Absent keys leave an empty key and path, index -1 and action NOT_SUPPORTED;
	 * initializeContextValues copies the fields into CLContextValue.
	 */
	static final class MContextValue {
		
		@JsonProperty("Key")
		private String m_key = "";
		@JsonProperty("Path")
		private String m_path = "";
		@JsonProperty("Action")
		@JsonDeserialize(contentAs = CLProcedureInfo.ProcedureContextValueAction.class)
		private CLProcedureInfo.ProcedureContextValueAction m_action = CLProcedureInfo.ProcedureContextValueAction.NOT_SUPPORTED;
		@JsonProperty("Index")
		private Integer m_index = -1;
		
		public String getKey() {
			return m_key;
		}
		
		public String getPath() {
			return m_path;
		}
		
		public CLProcedureInfo.ProcedureContextValueAction getAction() {
			return m_action;
		}
		
		public Integer getIndex() {
			return m_index;
		}
	}
	
	/**
	 * Name and ProcedureType are required; the other boxed arguments are null when their key is
	 * absent and are passed on as null. The MetadataInstance comes from Jackson injection, not
	 * from the JSON.
	 */
	@JsonCreator
	MStoredProcedureMetadataFactory(@JsonProperty(value = "Name", required = true) String in_name,
									@JsonProperty("ErrorInPayloadOnOK") Boolean in_errorInPayloadOnOK,
									@JsonProperty("CacheFirstRow") Boolean in_cacheFirstRow, 
									@JsonProperty("SaveCookies") Boolean in_saveCookies, 
									@JsonProperty("HasRequestBody") Boolean in_hasRequestBody,
									@JsonProperty("HideProcedure") Boolean in_hideProcedure,
									@JsonProperty("Pageable") Boolean in_pageable,
									@JsonProperty("Pagination") MPaginationMetadata in_pagination,
									@JsonProperty("IsMD5Encoding") Boolean in_isMD5Encoding,
									@JsonProperty("ColumnPushdown") MColumnPushdown in_columnPushdown,
									@JsonProperty("Method") @JsonDeserialize(contentAs = HttpType.class) HttpType in_method,
									@JsonProperty("RangeSize")  Integer in_rangeSize,
									@JsonProperty("Body")  String in_body,
									@JsonProperty(value = "ProcedureType", required = true)  @JsonDeserialize(contentAs = CLProcedureInfo.ProcedureType.class) CLProcedureInfo.ProcedureType in_procedureType,
									@JsonProperty("QueryParameters") Map<String, String> in_queryParameters, 
									@JsonProperty("ProcedureParameters") @JsonDeserialize(contentAs = MProcedureParameter.class) List<MProcedureParameter> in_procedureParameters, 
									@JsonProperty("Headers") Map<String, String> in_headers, 
									@JsonProperty("ContextValues")  List<MContextValue> in_contextValues,
									@JsonProperty("ResultType") @JsonDeserialize(contentAs = CLProcedureInfo.ResultType.class)  CLProcedureInfo.ResultType in_resultType,
									@JacksonInject MetadataInstance m_instance) {
		
		// The catalog name fills both the catalog and the schema part; getSubProcedures copies
		// both parts from this id, so sub-procedures are looked up under the same pair.
		m_id = new CLIdentifier(m_instance.getCatalogName(), m_instance.getCatalogName(), in_name);
		m_pagination = MetadataDefinition.initializePagination(in_pagination);
		// The first and last flags are fixed to FALSE, and the other seven come from the JSON in
		// this positional order, so reordering the arguments would change what each flag means.
		m_flags = new CLFlags(Boolean.FALSE, in_pageable, in_hideProcedure, in_hasRequestBody, 
						      in_isMD5Encoding, in_errorInPayloadOnOK, in_cacheFirstRow, 
						      in_saveCookies, Boolean.FALSE);
		
		// Without a ColumnPushdown entry a default CLColumnPushdown is used.
		if (null != in_columnPushdown) {
			m_columnPushdown = new CLColumnPushdown(in_columnPushdown.m_support,
													in_columnPushdown.m_svcReqParamKey,
													in_columnPushdown.m_svcReqParamDelimiter,
													in_columnPushdown.m_svcReqParamValue);
		} else {
			m_columnPushdown = new CLColumnPushdown();
		}
		
		// Context values and parameters are converted first, and a null list becomes an empty one,
		// so CLProcedureInfo receives non-null lists for both.
		m_info = new CLProcedureInfo(in_procedureType, in_headers, in_body, 
									 initializeContextValues(in_contextValues),
									 in_method, in_rangeSize, 
									 in_queryParameters, initializeProcParam(in_procedureParameters), 
									 in_resultType);
	}
	
	public void setParent(MetadataDefinition in_parentMdef) {
		m_parentMdef = in_parentMdef;
	}

	/**
	 * Sub-procedures are resolved before construction so the new metadata receives them;
	 * in_alreadyCreated is mutated along the way.
	 */
	@Override
	public MStoredProcedureMetadata create(ICLConnectionContext in_context, Map<CLIdentifier, MStoredProcedureMetadata> in_alreadyCreated) throws ErrorException {
		return new MStoredProcedureMetadata(in_context, this, getSubProcedures(in_context, in_alreadyCreated));
	}

	@Override
	public CLIdentifier getId() {
		return m_id;
	}
	
	/**
	 * Entries are walked in declared order. For example, with id (cat, cat, "Main") and
	 * SubProcedures [{"Name":"Child"}], the lookup key is (cat, cat, "Child"). A repeated name
	 * hits the map on its second occurrence, so the same instance appears twice in the result.
	 */
	private List<MStoredProcedureMetadata> getSubProcedures(ICLConnectionContext in_context, Map<CLIdentifier, MStoredProcedureMetadata> in_alreadyCreated) throws ErrorException {
		if (m_subProcedures.isEmpty()) {
			return Collections.emptyList();
		} else {
			List<MStoredProcedureMetadata> subProcedures = new ArrayList<>(m_subProcedures.size());
			for (MSubProcedure subProc : m_subProcedures) {
				CLIdentifier id = new CLIdentifier(getId().getCatalog(), getId().getSchema(), subProc.m_subProcName);
				MStoredProcedureMetadata meta;
				if (in_alreadyCreated.containsKey(id)) {
					meta = in_alreadyCreated.get(id);
				} else {
					// The parent builds the missing procedure from its own factory and may recurse
					// into other sub-procedures with the same map.
					meta = m_parentMdef.createStoredProcedureMetadata(id, in_context, in_alreadyCreated);
					// Checked only when assertions are enabled at run time.
					assert id.equals(meta.getId());
					// Recorded right away so that later entries, and any recursion sharing the
					// map, reuse this instance.
					in_alreadyCreated.put(meta.getId(), meta);
				}
				subProcedures.add(meta);
			}
			return subProcedures;
		}
	}

	/**
	 * A null input gives an immutable empty list; otherwise one CLProcedureParameter is built per
	 * entry, in input order, with its SQL type taken from intializeType.
	 */
	private List<CLProcedureInfo.CLProcedureParameter> initializeProcParam(List<MProcedureParameter> in_param) {

		if (null != in_param) {

			List<CLProcedureInfo.CLProcedureParameter> newParams = new ArrayList<>();
			for (MProcedureParameter elt : in_param) {
				newParams.add(new CLProcedureInfo.CLProcedureParameter(elt.m_index, elt.m_defaultValue, elt.m_key, 
																	   elt.m_isFile, elt.m_hasDefaultValue, elt.m_shouldEncode, 
																	   elt.m_transformRule, elt.m_sqlMetadata.intializeType()));
			}

			return newParams;
		}

		return Collections.emptyList();
	}

	/**
	 * A null input gives an immutable empty list; otherwise each entry maps one-to-one, in order,
	 * onto a CLContextValue.
	 */
	private List<CLProcedureInfo.CLContextValue> initializeContextValues(List<MContextValue> in_ctxt) {
		
		if (null != in_ctxt) {
			
			List<CLProcedureInfo.CLContextValue> newCtxt = new ArrayList<>();
			for (MContextValue elt : in_ctxt) {
				newCtxt.add(new CLProcedureInfo.CLContextValue(elt.m_key, elt.m_path, elt.m_action, elt.m_index));
			}
			
			return newCtxt;
		}
		
		return Collections.emptyList();
	}
	
	public Integer getArrayToStringDepth() {
		return m_arrayToStringDepth;
	}

	/**
	 * Any type not listed here, including null, yields an empty string.
	 */
	public String getTransformRule(MetadataDefinition.TransformRuleType in_type){
		if(in_type == MetadataDefinition.TransformRuleType.RESPONSEBODY){
			return m_responseBodyTransformRule;
		} else if(in_type == MetadataDefinition.TransformRuleType.REQUESTBODY){
			return m_requestBodyTransformRule;
		} else if(in_type == MetadataDefinition.TransformRuleType.RESPONSECODE){
			return m_responseCodeTransformRule;
		} else if(in_type == MetadataDefinition.TransformRuleType.URL){
			return m_urlTransformRule;
		}
		return "";
	}

	public String getUrl() {
		return m_url;
	}

	public String getItemRoot() {
		return m_itemRoot;
	}

	public String getListRoot() {
		return m_listRoot;
	}
	
	public String getEndpoint() {
		return m_endpoint;
	}

	public String getProcedureBaseUrl() {
		return m_procedureBaseUrl;
	}
	
	public CLColumnPushdown getColumnsPushDown() {
		return m_columnPushdown;
	}

	public CLFlags getFlags() {
		return m_flags;
	}

	public CLPagination getPagination() {
		return m_pagination;
	}
	
	public CLProcedureInfo getProcedureInfo() {
		return m_info;
	}
	
	/**
	 * Returns a read-only view over the result table's list rather than a copy, and an empty list
	 * when there is no result table.
	 */
	public List<MSkeletonColumnMetadata> getSkeletonColumns() {
		if (m_resultTable != null && m_resultTable.m_skeletonColumns != null) {
			return Collections.unmodifiableList(m_resultTable.m_skeletonColumns);
		} else {
			return Collections.emptyList();
		}
	}
}
