/*
 * Projection-view table builder that allows filter pass-down only for views in one schema. For any
 * other schema it returns no filter handler, while all other behaviour is inherited from
 * ProjectionViewTableBuilder.
 */
package com.ralrerix.servicenow.cloud.ServiceNow;

import com.ralrerix.servicenow.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.servicenow.cloud.core.dataengine.table.ProjectionViewTableBuilder;
import com.ralrerix.servicenow.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.servicenow.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.servicenow.support.IWarningListener;

public class ServiceNowProjectionViewTableBuilder extends ProjectionViewTableBuilder {
    /**
     * Compared with equalsIgnoreCase, so a view whose schema is "actual" or "Actual" also
     * qualifies.
     */
    private static final String SUPPORTED_SCHEMA = "ACTUAL";

    public ServiceNowProjectionViewTableBuilder(CLProjectionViewMetadata view, IWarningListener warningListener) {
        super(view, warningListener);
    }

    @Override
    public ICLFilterHandler createFilterHandler(ICLColumnResolver columnResolver, boolean ignoreUnsupportedNodes) {
        // Only the supported schema allows filters to be passed down to the source.
        if (!getMetadata().getId().getSchema().equalsIgnoreCase(SUPPORTED_SCHEMA)) {
            // Returning null means no filter handler is created for this view at all, rather than
            // one that rejects nodes.
            return null;
        }

        return super.createFilterHandler(columnResolver, ignoreUnsupportedNodes);
    }
}
