/*
 * Builds stored-procedure metadata from a JSON procedure definition read by Jackson, then turns it
 * into MStoredProcedureMetadata objects for a connection. The Jackson creator converts the raw
 * properties into CLFlags, CLColumnPushdown and CLProcedureInfo once. Jackson fills field-level
 * properties such as the URL, transform rules, result table and sub-procedure names directly.
 * create() wraps this factory in a new MStoredProcedureMetadata, which reads its settings back
 * through the getters. It resolves each named sub-procedure through the shared tables map,
 * building missing ones via the parent MetadataDefinition. setParent must therefore be called
 * before create() whenever SubProcedures is non-empty.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLColumnPushdown;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo.CLContextValue;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo.CLProcedureParameter;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo.ProcedureContextValueAction;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo.ProcedureType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProcedureInfo.ResultType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JacksonInject;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON properties are skipped, so definitions carrying keys this class does not map still
 * deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MStoredProcedureMetadataFactory implements IMetadataFactory<MStoredProcedureMetadata> {

    /**
     * Defaults to -1 when ArrayToStringDepth is absent, and getArrayToStringDepth returns it
     * unchanged.
     */
    @JsonProperty("ArrayToStringDepth")
    private Integer m_arrayToStringDepth = -1;
    @JsonProperty("URL")
    private String m_url = "";
    /**
     * Not bound by Jackson: the constructor always assigns it, either from the ColumnPushdown
     * property or as a default CLColumnPushdown.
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
    /**
     * Holds only names, which become MStoredProcedureMetadata objects in getSubProcedures; an
     * absent property leaves this empty list, so create() skips resolution.
     */
    @JsonProperty("SubProcedures")
    private List<MSubProcedure> m_subProcedures = Collections.emptyList();
    /**
     * Package-visible so MStoredProcedureMetadata can read its columns directly in its
     * constructor.
     */
    @JsonProperty("ResultTable")
    MProcedureResultTable m_resultTable;
    private CLFlags m_flags;
    private CLProcedureInfo m_info;
    private final CLIdentifier m_id;
    private CLPagination m_pagination;
    /**
     * Set by setParent, not by Jackson; needed only when a sub-procedure is missing from the
     * tables map.
     */
    MetadataDefinition m_parentMdef;


    /**
     * Jackson calls this with the raw properties and sets field-annotated properties on the
     * instance after it returns, so those fields cannot be read here. Name and ProcedureType are
     * required, and the MetadataInstance is injected rather than read from JSON.
     */
    @JsonCreator
    MStoredProcedureMetadataFactory(@JsonProperty(value = "Name", required = true) String name,
            @JsonProperty("ErrorInPayloadOnOK") Boolean errorOnOK,
            @JsonProperty("CacheFirstRow") Boolean isFirstRowCached,
            @JsonProperty("SaveCookies") Boolean persistCookies,
            @JsonProperty("HasRequestBody") Boolean hasBody,
            @JsonProperty("HideProcedure") Boolean hideProcedure,
            @JsonProperty("Pageable") Boolean isPageable,
            @JsonProperty("Pagination") MPaginationMetadata paginationMetadata,
            @JsonProperty("IsMD5Encoding") Boolean encodingMD5,
            @JsonProperty("ColumnPushdown") MColumnPushdown columnPDown,
            @JsonProperty("Method") @JsonDeserialize(contentAs = HttpType.class) HttpType httpMethod,
            @JsonProperty("RangeSize") Integer rangeSize,
            @JsonProperty("Body") String body,
            @JsonProperty(value = "ProcedureType", required = true) @JsonDeserialize(contentAs = ProcedureType.class) ProcedureType procedureType,
            @JsonProperty("QueryParameters") Map<String, String> requestURLParams,
            @JsonProperty("ProcedureParameters") @JsonDeserialize(contentAs = MProcedureParameter.class) List<MProcedureParameter> parameters,
            @JsonProperty("Headers") Map<String, String> headers,
            @JsonProperty("ContextValues") List<MContextValue> contextValues,
            @JsonProperty("ResultType") @JsonDeserialize(contentAs = ResultType.class) ResultType resultType,
            @JacksonInject MetadataInstance metadataInstance) {

        // Both catalog and schema come from the catalog name, and getSubProcedures copies them
        // from this id, so sub-procedure keys share the same catalog and schema.
        m_id = new CLIdentifier(metadataInstance.getCatalogName(), metadataInstance.getCatalogName(), name);
        m_pagination = MetadataDefinition.initializePagination(paginationMetadata);

        // The first and last flags are fixed to FALSE; the others are passed as read, so any
        // property absent from the JSON arrives as null.
        m_flags = new CLFlags(Boolean.FALSE, isPageable, hideProcedure, hasBody, encodingMD5,
                errorOnOK, isFirstRowCached, persistCookies, Boolean.FALSE);
        // Without a ColumnPushdown property the default CLColumnPushdown is used, so
        // getColumnsPushDown never returns null.
        if (null != columnPDown) {
            m_columnPushdown =
                new CLColumnPushdown(
                    columnPDown.m_support,
                    columnPDown.m_svcReqParamKey,
                    columnPDown.m_svcReqParamDelimiter,
                    columnPDown.m_svcReqParamValue);
        } else {
            m_columnPushdown = new CLColumnPushdown();
        }

        // Context values and parameters are converted to their CL forms first, and a null list in
        // the JSON becomes an empty list.
        m_info = new CLProcedureInfo(procedureType,
                headers,
                body,
                initializeContextValues(contextValues),
                httpMethod,
                rangeSize,
                requestURLParams,
                initializeProcParam(parameters),
                resultType);
    }

    /**
     * Gives getSubProcedures the definition it uses to build sub-procedures not already in the
     * tables map.
     */
    public void setParent (MetadataDefinition metadataDefinition){
        m_parentMdef = metadataDefinition;
    }

    /**
     * Resolves sub-procedures before constructing, so the returned metadata holds a fixed list of
     * them.
     */
    @Override
    public MStoredProcedureMetadata create(ICLConnectionContext context, Map<CLIdentifier, MStoredProcedureMetadata> tables) throws ErrorException {
        return new MStoredProcedureMetadata(context, this, getSubProcedures(context, tables));
    }

    @Override
    public CLIdentifier getId () { return m_id; }

    /**
     * Returns one entry per listed name, in listed order, keeping duplicates. Each id takes this
     * procedure's catalog and schema plus the listed name, so catalog C and name Sub give (C, C,
     * Sub). An entry found in tables is reused. Otherwise it is built through m_parentMdef and
     * added to tables, so later lookups with the same map share that instance.
     */
    private List<MStoredProcedureMetadata> getSubProcedures (ICLConnectionContext context, Map<CLIdentifier, MStoredProcedureMetadata> tables) throws ErrorException {

        // With no sub-procedures, allocation is skipped and m_parentMdef is never touched, so it
        // may still be unset.
        if (m_subProcedures.isEmpty()) return Collections.emptyList();

        List<MStoredProcedureMetadata> subProcedures = new ArrayList<>(m_subProcedures.size());
        MStoredProcedureMetadata procedure;
        for (MSubProcedure subProcedure : m_subProcedures) {
            CLIdentifier subProcedureID = new CLIdentifier(this.getId().getCatalog(), this.getId().getSchema(), subProcedure.m_subProcName);
            if (tables.containsKey(subProcedureID)){
                procedure = tables.get(subProcedureID);
            }
            else {
                procedure = m_parentMdef.createStoredProcedureMetadata(subProcedureID, context, tables);
                // Checked only when assertions are enabled; the put below keys the map by the
                // procedure's own id.
                assert subProcedureID.equals(procedure.getId());
                tables.put(procedure.getId(), procedure);
            }
            subProcedures.add(procedure);
        }

        return subProcedures;
    }

    /**
     * Maps each parameter in order to a CLProcedureParameter, taking its SQL type from the
     * MSQLTypeMetadata built in MProcedureParameter's creator; a null list yields an empty
     * immutable list.
     */
    private List<CLProcedureParameter> initializeProcParam (List<MProcedureParameter> headerParams) {
        if (null != headerParams) {
            List<CLProcedureParameter> procParams = new ArrayList<>();
            for (MProcedureParameter headerParam : headerParams) {
                procParams.add(new CLProcedureParameter(
                        headerParam.m_index,
                        headerParam.m_defaultValue,
                        headerParam.m_key,
                        headerParam.m_isFile,
                        headerParam.m_hasDefaultValue,
                        headerParam.m_shouldEncode,
                        headerParam.m_transformRule,
                        headerParam.m_sqlMetadata.intializeType()));
            }
            return procParams;
        }
        return Collections.emptyList();
    }

    /**
     * Copies each context value's key, path, action and index, in order, into a CLContextValue; a
     * null list yields an empty immutable list.
     */
    private List<CLContextValue> initializeContextValues (List<MContextValue> contextValues) {
        if (null != contextValues) {
            List<CLContextValue> initializedValues = new ArrayList<>();
            for (MContextValue value : contextValues) {
                initializedValues.add(new CLContextValue(
                        value.m_key,
                        value.m_path,
                        value.m_action,
                        value.m_index));
            }
            return initializedValues;
        }
        return Collections.emptyList();
    }

    public Integer getArrayToStringDepth() {return m_arrayToStringDepth;}

    /**
     * Picks the stored rule that matches the type. Any other type, including null, yields an empty
     * string, as does a rule absent from the JSON.
     */
    public String getTransformRule(MetadataDefinition.TransformRuleType transformRuleType) {
        String rule = "";
        if (transformRuleType == MetadataDefinition.TransformRuleType.RESPONSEBODY) {
            rule = m_responseBodyTransformRule;
        } else if (transformRuleType == MetadataDefinition.TransformRuleType.REQUESTBODY) {
            rule = m_requestBodyTransformRule;
        } else if (transformRuleType == MetadataDefinition.TransformRuleType.RESPONSECODE) {
            rule= m_responseCodeTransformRule;
        } else if (transformRuleType == MetadataDefinition.TransformRuleType.URL) {
            rule = m_urlTransformRule;
        }
        return rule;
    }
    public String getUrl() { return m_url; }
    public CLColumnPushdown getColumnsPushDown () { return m_columnPushdown; }
    public CLFlags getFlags() { return m_flags; }
    public CLPagination getPagination() { return m_pagination; }
    public CLProcedureInfo getProcedureInfo () { return m_info; }

    /**
     * One ContextValues entry; each property absent from the JSON keeps the default shown.
     */
    static final class MContextValue {

        @JsonProperty("Key")
        private String m_key = ""; // context key
        @JsonProperty("Path")
        private String m_path = ""; // path of the context value
        @JsonProperty("Action")
        @JsonDeserialize(contentAs = ProcedureContextValueAction.class)
        private ProcedureContextValueAction m_action = ProcedureContextValueAction.NOT_SUPPORTED;
        @JsonProperty("Index")
        private Integer m_index = -1; // index of the context value

        public  String getKey() { return m_key; }

        public String getPath() { return m_path; }

        public ProcedureContextValueAction getAction() { return m_action; }

        public Integer getIndex() { return m_index; }
    }

    /**
     * One ProcedureParameters entry. Jackson builds it through the creator from the SQL type
     * properties, then sets the annotated fields, so any field left unset keeps its default.
     */
    static final class MProcedureParameter {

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
         * The creator replaces this initializer, so the field holds the type built from
         * IsUnsigned, SQLType, Length, Precision and Scale.
         */
        private MSQLTypeMetadata m_sqlMetadata = new MSQLTypeMetadata();

        @JsonCreator
        MProcedureParameter(@JsonProperty("IsUnsigned") String unsignedString,
                            @JsonProperty("SQLType") String type,
                            @JsonProperty("Length") String length,
                            @JsonProperty("Precision") String precision,
                            @JsonProperty("Scale") String scale) {
            m_sqlMetadata = new MSQLTypeMetadata(unsignedString, type, length, precision, scale);
        }

    }

    /**
     * Wraps the ResultTable columns, each deserialized as MColumnMetadata; a null or absent
     * Columns list leaves an empty list.
     */
    static final class MProcedureResultTable {

        public List<ICLColumnMetadata> m_resultColumns = Collections.emptyList();

        @JsonCreator
        public MProcedureResultTable(@JsonProperty("Columns") @JsonDeserialize(contentAs = MColumnMetadata.class) List<ICLColumnMetadata> columns) {
            if (null != columns) {
                m_resultColumns = columns;
            }
        }
    }

    /**
     * Names one entry of SubProcedures; Name is required for each.
     */
    static final class MSubProcedure {
        public final String m_subProcName;

        @JsonCreator
        public MSubProcedure (@JsonProperty(value = "Name", required = true) String subProcedureName) {
            m_subProcName = subProcedureName;
        }
    }
}
