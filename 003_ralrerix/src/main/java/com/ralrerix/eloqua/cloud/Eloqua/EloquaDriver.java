package com.ralrerix.eloqua.cloud.Eloqua;

import com.ralrerix.eloqua.cloud.core.ICLConnectionContext;
import com.ralrerix.eloqua.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.eloqua.cloud.core.data.CLMarshallerFactory;
import com.ralrerix.eloqua.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.eloqua.cloud.core.rest.datasource.CLDatasource;
import com.ralrerix.eloqua.support.IWarningListener;

/**
 * Eloqua data source (named in eloquajdbc_dsi.conf): its tables are built by EloquaTableBuilder
 * and its responses read through the Eloqua transform rules of EloquaMarshallerFactory.
 */
public class EloquaDriver extends CLDatasource {

    @Override
    public ICLTableBuilder createTableBuilder(MTableMetadata metadata, IWarningListener warningListener) {
        return new EloquaTableBuilder(metadata, warningListener);
    }

    @Override
    public CLMarshallerFactory createMarshallerFactory(ICLConnectionContext context) {
        return new EloquaMarshallerFactory(context);
    }
}
