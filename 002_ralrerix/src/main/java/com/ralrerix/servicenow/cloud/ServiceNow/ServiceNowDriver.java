/*
 * Factory for the ServiceNow data source's table builders. Java picks the overload from the
 * argument's static type, so table metadata gets a ServiceNowTableBuilder and projection-view
 * metadata gets a ServiceNowProjectionViewTableBuilder, each given the same warning listener.
 */
package com.ralrerix.servicenow.cloud.ServiceNow;

import com.ralrerix.servicenow.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.servicenow.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.servicenow.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.servicenow.cloud.core.rest.datasource.CLDatasource;
import com.ralrerix.servicenow.support.IWarningListener;

public class ServiceNowDriver extends CLDatasource {
    @Override
    public ICLTableBuilder createTableBuilder(MTableMetadata table, IWarningListener warningListener) {
        return new ServiceNowTableBuilder(table, warningListener);
    }

    @Override
    public ICLTableBuilder createTableBuilder(CLProjectionViewMetadata view, IWarningListener warningListener) {
        return new ServiceNowProjectionViewTableBuilder(view, warningListener);
    }
}
