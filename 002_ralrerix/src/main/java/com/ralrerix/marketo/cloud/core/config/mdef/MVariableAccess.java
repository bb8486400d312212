package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Collections;
import java.util.List;

/**
 * Class MVariableAccess corresponds to a "VariableAccess" element in "TableDefinitions"
 */
final class MVariableAccess {
    /** Endpoint URL for the call that populates variables */
    @JsonProperty("Endpoint")
    private String m_endpoint = "";
    /** Default value for the service response attribute */
    @JsonProperty("SvcRespAttr_DefaultValue")
    private String m_svcRespAttrDefaultValue = "";
    /** Base URL */
    @JsonProperty("PrecallsBaseURL")
    private String m_precallsBaseURL = "";
    /** Response Transform Rule */
    @JsonProperty("ResponseBodyTransformRule")
    private String m_responseBodyTransformRule = "";
    /** List of variables to extract */
    @JsonProperty("Variables")
    @JsonDeserialize(contentAs = MVariable.class)
    private List<MVariable> variables = Collections.emptyList();
    /** Specifies an Accept type for the request  */
    @JsonProperty("AcceptType")
    private String m_acceptType = "";
    /** Optional dot-delimited JSON object name describing where within the JSON the returned package may be found */
    @JsonProperty("VariableRoot")
    private String m_variableRoot = "";
    /** Optional query parameter string for the variable root */
    @JsonProperty("VariableRootQuery")
    private String m_variableRootQuery = "";

    /**
     * Fields are filled by Jackson through their annotations after this empty constructor runs;
     * absent elements keep the empty defaults.
     */
    @JsonCreator
    MVariableAccess() {
    }

    /**
     * Variables are put into a case-insensitive map keyed by variable name, so names that differ
     * only in case collide.
     */
    static CLVariableAccess initializeVariableAccess(MVariableAccess variableAccess) {
        return new CLVariableAccess(variableAccess.m_endpoint,
                variableAccess.m_svcRespAttrDefaultValue,
                variableAccess.m_precallsBaseURL,
                variableAccess.m_responseBodyTransformRule,
                MetadataDefinition.initializeCaseInsensitiveMap(variableAccess.variables),
                variableAccess.m_acceptType,
                variableAccess.m_variableRoot,
                variableAccess.m_variableRootQuery);
    }

    /**
     * One variable mapping, where the key is the variable name and the value is the response
     * attribute mapping used for the map.
     */
    static class MVariable implements ICommonPair {
        @JsonProperty("VariableName")
        public String m_Name;
        @JsonProperty("SvcRespAttr_Mapping")
        public String m_Mapping;

        @Override
        public String getKey() {
            return m_Name;
        }

        @Override
        public String getValue() {
            return m_Mapping;
        }
    }
}
