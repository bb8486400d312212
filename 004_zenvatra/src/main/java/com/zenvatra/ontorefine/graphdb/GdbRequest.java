/*
 * Sends one HTTP request to GraphDB and hands back the status, headers and body as a
 * ResponseEntity, whatever status the server returns. A Builder collects the URI, method, optional
 * payload and headers, checks that the URI and method are present, and produces the request that
 * execute sends.
 */
package com.zenvatra.ontorefine.graphdb;

import java.net.URI;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

/**
 * Simple facility for sending requests to GraphDB
 */
class GdbRequest {

    private final URI uri;
    private final HttpMethod method;
    private final Object payload;
    private final HttpHeaders headers;

    private GdbRequest(URI uri, HttpMethod method, Object payload, HttpHeaders headers) {
        this.uri = uri;
        this.method = method;
        this.payload = payload;
        this.headers = headers;
    }

    static Builder builder() {
        return new Builder();
    }

    ResponseEntity<Object> execute() {
        // A fresh RestTemplate is made for every call; failures other than an HTTP error status,
        // such as an unreachable host, are not caught here and propagate to the caller.
        RestTemplate restTemplate = new RestTemplate();
        try {
            // read as text, so that the body is passed on as it came, matching its headers
            ResponseEntity<String> response = restTemplate.exchange(uri, method, new HttpEntity<>(payload, headers),
                    String.class);
            return ResponseEntity.status(response.getStatusCode()).headers(response.getHeaders()).body(response.getBody());
        } catch (HttpStatusCodeException e) {
            // an error status is answered, not thrown, so that callers can act on it (e.g. a 401)
            return ResponseEntity.status(e.getRawStatusCode()).headers(e.getResponseHeaders())
                    .body(e.getResponseBodyAsString());
        }
    }

    static class Builder {

        private URI uri;
        private HttpMethod method;
        private Object payload;
        private final HttpHeaders headers = new HttpHeaders();

        private Builder() {
        }

        Builder setUri(URI uri) {
            this.uri = uri;
            return this;
        }

        Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        Builder setPayload(Object payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Appends every value from the given headers to those already collected, whereas setHeader
         * replaces any existing values of one header.
         */
        Builder setHeaders(HttpHeaders headers) {
            this.headers.addAll(headers);
            return this;
        }

        Builder setHeader(String header, String value) {
            this.headers.set(header, value);
            return this;
        }

        /**
         * The payload may stay null, for example for a GET; the builder's own header map is handed
         * to the request.
         */
        GdbRequest build() {
            Assert.notNull(uri, "The URI is required.");
            Assert.notNull(method, "The HTTP method of the request is required.");
            return new GdbRequest(uri, method, payload, headers);
        }
    }
}
