/*
 * Binds the request that fetches a first page token: an endpoint, an Accept type parsed from text
 * or defaulting to JSON, and the response path that holds the token. Unknown JSON properties are
 * ignored.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class MFirstPageTokenParams {
    public AcceptType m_acceptType;
    public String m_endpoint;
    @JsonProperty("SvcRespAttr_TokenPath")
    public String m_svcRespAttrTokenPath = "";

    /**
     * Endpoint is marked required, so deserialization fails when it is missing. Accept may be
     * omitted.
     */
    @JsonCreator
    MFirstPageTokenParams(
            @JsonProperty("Accept") String accept,
            @JsonProperty(value = "Endpoint", required = true) String endpoint
    ) {
        m_endpoint = endpoint;
        if (null != accept) {
            m_acceptType = AcceptType.fromString(accept);
        } else {
            m_acceptType = AcceptType.JSON;
        }
    }

    /**
     * Copies the accept type, endpoint and token path.
     */
    public MFirstPageTokenParams(MFirstPageTokenParams nextPageTokenParams) {
        this.m_acceptType = nextPageTokenParams.m_acceptType;
        this.m_endpoint = nextPageTokenParams.m_endpoint;
        this.m_svcRespAttrTokenPath = nextPageTokenParams.m_svcRespAttrTokenPath;
    }
}
