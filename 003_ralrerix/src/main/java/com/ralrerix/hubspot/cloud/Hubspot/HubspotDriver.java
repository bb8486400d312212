/*
 * Ties this datasource to Hubspot handling: pagination goes through DateOffsetPageHandler and
 * table access through HubspotTableBuilder.
 */
package com.ralrerix.hubspot.cloud.Hubspot;

import com.google.common.base.Preconditions;
import com.ralrerix.hubspot.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.hubspot.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.hubspot.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.hubspot.cloud.core.handler.ICLPageHandler;
import com.ralrerix.hubspot.cloud.core.rest.datasource.CLDatasource;
import com.ralrerix.hubspot.support.ILogger;
import com.ralrerix.hubspot.support.IWarningListener;

public class HubspotDriver extends CLDatasource {

    @Override
    public ICLPageHandler createPageHandler(ILogger log, CLPagination pagination) {
        // Throws IllegalArgumentException unless the paging rule is exactly "HubspotUrlPagingTR".
        Preconditions.checkArgument(pagination.getSvcRespAttrPagingTransformRule().equals("HubspotUrlPagingTR"));
        return new DateOffsetPageHandler(log, pagination);

    }

    @Override
    public ICLTableBuilder createTableBuilder(MTableMetadata table, IWarningListener warningListener) {
        // Each call starts from a builder with no passed-down filters.
        return new HubspotTableBuilder(table, warningListener);
    }

}
