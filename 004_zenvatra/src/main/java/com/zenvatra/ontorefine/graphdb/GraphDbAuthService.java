/*
 * Adds the authentication header GraphDB expects to outgoing request headers, according to the
 * configured auth method. For the GDB method it logs in once, caches the returned token in a field
 * and reuses it until a caller forces a refresh, as the proxy does after a 401. Any other method
 * except NONE sends basic credentials on every request.
 */
package com.zenvatra.ontorefine.graphdb;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zenvatra.ontorefine.graphdb.config.GraphDbConfigurationProperties;
import com.zenvatra.ontorefine.graphdb.model.AuthCredentials;
import com.zenvatra.ontorefine.graphdb.model.AuthMethod;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.util.UriComponentsBuilder;

class GraphDbAuthService {

    private static final Logger LOGGER = LoggerFactory.getLogger(GraphDbAuthService.class);
    private final GraphDbConfigurationProperties configurations;
    private String gdbToken;

    GraphDbAuthService(GraphDbConfigurationProperties configurations) {
        this.configurations = configurations;
    }

    /**
     * With NONE nothing is added, so any Authorization header already in the map is left as it
     * was; any method other than NONE and GDB is treated as basic authentication, encoded with
     * UTF-8.
     */
    void addAuthHeaders(HttpHeaders headers) {
        if (AuthMethod.NONE.equals(configurations.getAuth().getMethod())) {
            return;
        }
        if (AuthMethod.GDB.equals(configurations.getAuth().getMethod())) {
            addGdbAuthHeader(headers, false);
        } else {
            AuthCredentials basic = configurations.getAuth().getBasic();
            headers.setBasicAuth(basic.getUsername(), basic.getCredentials(), StandardCharsets.UTF_8);
        }
    }

    private void addGdbAuthHeader(HttpHeaders headers, boolean refresh) {
        // A blank token, as before the first login or after a login whose response had no
        // Authorization header, triggers a new login.
        if (StringUtils.isBlank(gdbToken) || refresh) {
            gdbToken = getToken();
            LOGGER.debug("Retrieved new Authentication header.");
        }
        headers.set(HttpHeaders.AUTHORIZATION, gdbToken);
    }

    private String getToken() {
        AuthCredentials credentials = configurations.getAuth().getGdb();
        ObjectNode payload = JsonNodeFactory.instance.objectNode()
                .put("username", credentials.getUsername())
                .put("password", credentials.getCredentials());
        GdbRequest request = GdbRequest.builder()
                .setUri(UriComponentsBuilder.fromUriString(configurations.getAddress()).path("/rest/login").build().toUri())
                .setMethod(HttpMethod.POST)
                .setPayload(payload)
                .setHeader(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE)
                .build();
        // The token is the raw Authorization header of the login response, which is later set
        // unchanged on proxied requests.
        return request.execute().getHeaders().getFirst(HttpHeaders.AUTHORIZATION);
    }

    void addHeaderWithFreshGdbToken(HttpHeaders headers) {
        addGdbAuthHeader(headers, true);
    }
}
