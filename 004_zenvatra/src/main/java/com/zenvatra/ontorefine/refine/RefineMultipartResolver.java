package com.zenvatra.ontorefine.refine;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * A special {@link org.springframework.web.multipart.MultipartResolver} which is modified to exclude the requests for
 * the rdf-mapping APIs so they won't be parsed as multipart requests.
 */
public class RefineMultipartResolver extends CommonsMultipartResolver {

    @Override
    public boolean isMultipart(HttpServletRequest request) {
        // The rdf-mapper endpoints read multipart bodies themselves with ServletFileUpload. If
        // Spring parsed the body first, they would get a stream that is already consumed.
        if (request.getRequestURI().contains("/rest/rdf-mapper/")) {
            return false;
        } else {
            return super.isMultipart(request);
        }
    }
}
