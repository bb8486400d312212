/*
 * Chooses the URI builder for a request from the endpoint's transform rule. A null or empty rule
 * uses the base factory's builder, the rule MARKETOURLTRANSFORM in any letter case yields a
 * MarketoTransformURIBuilder, and any other rule throws a RuntimeException. The three create
 * overloads apply the same choice to an endpoint object, a path string, or a base URL alone.
 */
package com.ralrerix.marketo.cloud.Marketo;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilderFactory;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.shaded.google.common.base.Strings;
import com.ralrerix.marketo.support.exceptions.ErrorException;

/**
 * URI builder factory for Marketo transformations
 */
public class MarketoURIBuilderFactory extends CLURIBuilderFactory {
    private static final String MARKETO_URL_TRANSFORM = "MARKETOURLTRANSFORM";

    public MarketoURIBuilderFactory(ICLConnectionContext context) {
        super(context);
    }

    @Override
    public CLURIBuilder create(boolean useHttps, String baseURL, CLEndpoint path, String urlTransformRule) throws ErrorException {
        if (Strings.isNullOrEmpty(urlTransformRule)) {
            return super.create(useHttps, baseURL, path);
        } else {
            // toUpperCase makes the match ignore case, so "MarketoUrlTransform" also selects the
            // transform builder.
            switch (urlTransformRule.toUpperCase()) {
                case (MARKETO_URL_TRANSFORM):
                    return new MarketoTransformURIBuilder(useHttps, baseURL, path);
                default:
                    // An unrecognized rule fails as an unchecked RuntimeException, not as an
                    // ErrorException.
                    throw new RuntimeException("The transform rule " + urlTransformRule + " cannot be recognized");
            }
        }
    }

    @Override
    public CLURIBuilder create(boolean useHttps, String baseURL, String path, String urlTransformRule) throws ErrorException {
        if (Strings.isNullOrEmpty(urlTransformRule)) {
            return super.create(useHttps, baseURL, path);
        } else {
            switch (urlTransformRule.toUpperCase()) {
                case (MARKETO_URL_TRANSFORM):
                    return new MarketoTransformURIBuilder(useHttps, baseURL, path);
                default:
                    throw new RuntimeException("The transform rule " + urlTransformRule + " cannot be recognized");
            }
        }
    }

    @Override
    public CLURIBuilder create(String baseURL, String urlTransformRule) throws ErrorException {
        if (Strings.isNullOrEmpty(urlTransformRule)) {
            // This overload takes no useHttps argument, so both branches read it from the
            // connection context.
            return super.create(m_context.getUseHttps(), baseURL);
        } else {
            switch (urlTransformRule.toUpperCase()) {
                case (MARKETO_URL_TRANSFORM):
                    return new MarketoTransformURIBuilder(m_context.getUseHttps(), baseURL);
                default:
                    throw new RuntimeException("The transform rule " + urlTransformRule + " cannot be recognized");
            }
        }
    }
}
