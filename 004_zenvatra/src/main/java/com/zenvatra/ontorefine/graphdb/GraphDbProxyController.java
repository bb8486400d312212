/*
 * Forwards requests under /graphdb-proxy to the configured GraphDB address and returns GraphDB's
 * answer, and redirects resource lookups to GraphDB's resource page. A proxied request has its
 * path rebased and its repository placeholder replaced. It carries the client's headers plus the
 * repository and authentication headers and is sent through GdbRequest. Under GDB authentication a
 * 401 reply leads to a fresh login and a resend, with the token held in the one GraphDbAuthService
 * this controller creates.
 */
package com.zenvatra.ontorefine.graphdb;

import com.zenvatra.ontorefine.graphdb.config.GraphDbConfigurationProperties;
import com.zenvatra.ontorefine.graphdb.model.AuthMethod;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.web.util.UriUtils;

@Controller
class GraphDbProxyController {

    private static final Logger LOGGER = LoggerFactory.getLogger(GraphDbProxyController.class);
    private static final String GDB_RESOURCE_PATH = "graphdb-resource";
    private static final String GRAPHDB_PROXY = "graphdb-proxy";
    private static final String REQUEST_PATH = GRAPHDB_PROXY + "/**";
    private static final String REPOSITORY_PLACEHOLDER = "repository_placeholder";
    private static final String REPO_HEADER = "X-GraphDB-Repository";
    private final GraphDbConfigurationProperties configurations;
    private final GraphDbAuthService graphDbAuthService;

    GraphDbProxyController(GraphDbConfigurationProperties configurations) {
        this.configurations = configurations;
        this.graphDbAuthService = new GraphDbAuthService(configurations);
    }

    @RequestMapping(GDB_RESOURCE_PATH)
    public void redirectToServices(@RequestParam String resource, HttpServletResponse response) {
        // A trailing slash is appended to the address if it is missing, then resource?uri= follows
        // with the resource encoded as a query parameter (a space becomes %20), and the reply is a
        // 302.
        String url = StringUtils.appendIfMissing(configurations.getAddress(), "/");
        response.setHeader(HttpHeaders.LOCATION,
                String.format("%sresource?uri=%s", url, UriUtils.encodeQueryParam(resource, StandardCharsets.UTF_8)));
        response.setStatus(HttpStatus.FOUND.value());
    }

    @RequestMapping(REQUEST_PATH)
    public ResponseEntity<Object> executeInGraphDb(@RequestBody(required = false) String payload,
                                                   HttpMethod method, HttpServletRequest request) {
        URI uri = getRedirectUri(request);
        LOGGER.debug("Proxying {} request: {} to {}", method, request.getRequestURL(), uri);

        HttpHeaders headers = copyOriginalHeaders(request);
        addGraphDBHeaders(headers);
        overrideEncoding(headers, request);
        return execute(uri, method, payload, headers, 2);
    }

    private URI getRedirectUri(HttpServletRequest request) {
        String redirectPath = getRedirectPath(request);
        redirectPath = replaceRepositoryPlaceholder(redirectPath);
        // The query string is copied as received, and build(true) treats all parts as already
        // encoded, so they are not encoded a second time.
        return UriComponentsBuilder.fromUriString(configurations.getAddress())
                .path(redirectPath)
                .query(request.getQueryString())
                .build(true)
                .toUri();
    }

    private String getRedirectPath(HttpServletRequest request) {
        String originalUri = request.getRequestURI();
        // Drops the 14-character /graphdb-proxy prefix, so /graphdb-proxy/repositories/x becomes
        // /repositories/x.
        return originalUri.substring(("/" + GRAPHDB_PROXY).length());
    }

    private String replaceRepositoryPlaceholder(String redirectPath) {
        String repository = configurations.getRepository();
        // Every occurrence of the placeholder in the path is replaced with the configured
        // repository name.
        return redirectPath.replace(REPOSITORY_PLACEHOLDER, repository);
    }

    private HttpHeaders copyOriginalHeaders(HttpServletRequest request) {
        HttpHeaders headers = new HttpHeaders();
        request.getHeaderNames()
                .asIterator()
                .forEachRemaining(name -> headers.add(name, request.getHeader(name)));
        return headers;
    }

    private void addGraphDBHeaders(HttpHeaders headers) {
        // The repository header is appended after the client's headers, while the auth service
        // replaces any Authorization header the client sent unless the method is NONE.
        headers.add(REPO_HEADER, configurations.getRepository());
        graphDbAuthService.addAuthHeaders(headers);
    }

    private void overrideEncoding(HttpHeaders headers, HttpServletRequest request) {
        // the response body is passed on as read, so it must come uncompressed
        headers.set(HttpHeaders.ACCEPT_ENCODING, "identity");
    }

    /**
     * Each 401 under GDB authentication refreshes the token in the same header map and resends;
     * starting from retries 2, that makes at most three requests, and the third response is
     * returned whatever its status. Any other status, or a 401 under another method, is returned
     * at once.
     */
    private ResponseEntity<Object> execute(URI uri, HttpMethod method, Object payload, HttpHeaders headers, int retries) {
        ResponseEntity<Object> response = buildRequest(uri, method, payload, headers).execute();
        if (HttpStatus.UNAUTHORIZED.equals(response.getStatusCode())
                && AuthMethod.GDB.equals(configurations.getAuth().getMethod())
                && retries > 0) {
            graphDbAuthService.addHeaderWithFreshGdbToken(headers);
            retries--;
            return execute(uri, method, payload, headers, retries);
        }

        return response;
    }

    private GdbRequest buildRequest(URI uri, HttpMethod method, Object payload, HttpHeaders headers) {
        return GdbRequest.builder()
                .setUri(uri)
                .setMethod(method)
                .setPayload(payload)
                .setHeaders(headers)
                .build();
    }
}
