package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLVariableAccess;

import java.util.Collections;
import java.util.List;

/**
 * Private base object for configuring variable access via parsing metadata using Jackson annotations.
 *
 */
final class MVariableAccess
{
    /**
     * Endpoint for this API type
     */
    @JsonProperty("Endpoint")
    private String m_endpoint = "";

    /**
     * Default value for service response
     */
    @JsonProperty("SvcRespAttr_DefaultValue")
    private String m_svcRespAttrDefaultValue = "";

    /**
     * Base URL for precalls to use
     */
    @JsonProperty("PrecallsBaseURL")
    private String m_precallsBaseURL = "";

    /**
     * Body transform rule for response body
     */
    @JsonProperty("ResponseBodyTransformRule")
    private String m_responseBodyTransformRule = "";

    /**
     * List of variable pairs
     */
    @JsonProperty("Variables")
    @JsonDeserialize(contentAs = MVariable.class)
    private List<MVariable> variables = Collections.emptyList();

    /**
     * Accept type to use for the request
     */
    @JsonProperty("AcceptType")
    private String m_acceptType = "";

    /**
     * Root to use in response
     */
    @JsonProperty("VariableRoot")
    private String m_variableRoot = "";

    /**
     * Root to use in the json query (for evaluation of response)
     */
    @JsonProperty("VariableRootQuery")
    private String m_variableRootQuery = "";

    /**
     * Default constructor
     */
    @JsonCreator
    MVariableAccess() {}

    /**
     * Initializes a variable access instance from the variable information parsed.
     *
     * @param in_var the variable info parsed
     * @return the variable access initialized
     */
    static CLVariableAccess initializeVariableAccess(MVariableAccess in_var)
    {
        // A null in_var throws NullPointerException here. Variables are placed into a
        // case-insensitive map keyed by VariableName, so names that differ only in case share one
        // entry.
        return new CLVariableAccess(in_var.m_endpoint, in_var.m_svcRespAttrDefaultValue, in_var.m_precallsBaseURL, in_var.m_responseBodyTransformRule,
            MetadataDefinition.initializeCaseInsensitiveMap(in_var.variables), in_var.m_acceptType, in_var.m_variableRoot, in_var.m_variableRootQuery);
    }

    /**
     * Helper object for configuring variable mapping.
     */
    static class MVariable implements ICommonPair
    {
        /** the variable name */
        @JsonProperty("VariableName")
        public String m_Name;

        /** the variable mapping */
        @JsonProperty("SvcRespAttr_Mapping")
        public String m_Mapping;

        //---------- ICommonPair -------------------------------------------------------------------
        @Override
        public String getKey() { return m_Name; }

        /**
         * The mapping is the map value; it stays null when "SvcRespAttr_Mapping" is absent,
         * because this field has no initializer.
         */
        @Override
        public String getValue() { return m_Mapping; }
    }
}
