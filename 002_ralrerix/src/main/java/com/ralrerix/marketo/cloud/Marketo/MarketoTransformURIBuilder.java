/*
 * Builds request URIs in which a filter parameter is rewritten into a filterType/filterValues
 * pair. build sets scheme, host, path and port, then copies the exclusive query parameters:
 * batchSize, fields and nextPageToken pass through by name, while the first other parameter
 * becomes filterType=<name> and filterValues=<value>. A second such parameter, or any such name
 * among the multi-valued parameters, makes build fail with a URI building error. clone returns
 * this subclass through the copy constructor, so the rewrite survives cloning.
 */
package com.ralrerix.marketo.cloud.Marketo;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.shaded.apache.http.client.utils.URIBuilder;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class MarketoTransformURIBuilder extends CLURIBuilder {
    /**
     * These names are copied through unchanged by build, and any other parameter name is treated
     * as a filter.
     */
    private static final String BATCH_SIZE = "batchSize";
    private static final String FIELDS = "fields";
    private static final String NEXT_PAGE_TOKEN = "nextPageToken";
    private static final String FILTER_TYPE = "filterType";
    private static final String FILTER_VALUES = "filterValues";

    public MarketoTransformURIBuilder(boolean useHttps, String baseURL, CLEndpoint path) throws ErrorException {
        super(useHttps, baseURL, path);
    }

    public MarketoTransformURIBuilder(boolean useHttps, String baseURL, String endpoint) throws ErrorException {
        super(useHttps, baseURL, endpoint);
    }

    public MarketoTransformURIBuilder(boolean useHttps, String baseURL) throws ErrorException {
        super(useHttps, baseURL);
    }

    private MarketoTransformURIBuilder(MarketoTransformURIBuilder builder) {
        super(builder);
    }

    @Override
    public URI build() throws ErrorException {
        URI uri;
        try {
            URIBuilder uriBuilder = new URIBuilder();
            uriBuilder.setScheme(m_scheme);
            uriBuilder.setHost(m_host);
            uriBuilder.setPath(m_path);
            uriBuilder.setPort(m_port);


            // Set once the first filter parameter has been rewritten, so a second one throws; e.g.
            // {batchSize=300, id=42} yields batchSize=300, filterType=id and filterValues=42.
            boolean multipleFilterTypes = false;
            for (Map.Entry<String, String> params : getExclusiveQueryParams().entrySet()) {
                if (shouldTransformQueryParameter(params.getKey())) {
                    if (multipleFilterTypes) {
                        throw new URISyntaxException(params.getKey() + "=" + params.getValue(), "Multiple filterTypes");
                    } else {
                        uriBuilder.setParameter(FILTER_TYPE,params.getKey());
                        uriBuilder.setParameter(FILTER_VALUES,params.getValue());
                        multipleFilterTypes = true;
                    }
                } else {
                    uriBuilder.setParameter(params.getKey(), params.getValue());
                }
            }

            // Multi-valued parameters may only use pass-through names, and a filter name here
            // throws even when no exclusive filter was written.
            for (Map.Entry<String, String> params : getMultiQueryParams()) {
                if (shouldTransformQueryParameter(params.getKey())) {
                    throw new URISyntaxException(params.getKey() + "=" + params.getValue(), "Multiple filterTypes");
                } else {
                    uriBuilder.addParameter(params.getKey(), params.getValue());
                }
            }

            uri = uriBuilder.build();
        } catch (URISyntaxException e) {
            // Any URISyntaxException, including the two thrown above, is rethrown as the driver's
            // URI_BUILDING_ERR exception.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.URI_BUILDING_ERR, e.getMessage(), e);
        }
        return uri;
    }

    @Override
    public CLURIBuilder clone() {
        return new MarketoTransformURIBuilder(this);
    }

    /**
     * The comparison ignores case, so "BatchSize" is also passed through.
     */
    private boolean shouldTransformQueryParameter(String queryParameter) {
        return !(queryParameter.equalsIgnoreCase(BATCH_SIZE) || queryParameter.equalsIgnoreCase(FIELDS) || queryParameter.equalsIgnoreCase(NEXT_PAGE_TOKEN));
    }
}
