/*
 * Answers column metadata by passing every column tag to DSIExtColumnsMetadataSource, except
 * IS_GENERATEDCOLUMN, which is answered here.
 */
package com.ralrerix.concur.cloud.core.dataengine.metadatasource;

import com.ralrerix.concur.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.metadata.DSIExtColumnsMetadataSource;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Collections;

public class CLColumnsMetadataSource extends DSIExtColumnsMetadataSource {
    private final ILogger m_logger;

    public CLColumnsMetadataSource(ILogger in_logger, IMetadataHelper in_helper, SqlDataEngine in_engine) {
        // An empty list is handed to the base constructor, and the logger is also kept here so
        // getMetadata can log its entrance.
        super(in_logger, in_helper, in_engine, Collections.emptyList());
        m_logger = in_logger;
    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag columnTag, long offset, long maxSize, DataWrapper data) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, columnTag, offset, maxSize, data);

        switch (columnTag)
        {
            // Every column is reported as not generated, whatever the table, using the same offset
            // and maxSize output as other string values.
            case IS_GENERATEDCOLUMN:
                return DSITypeUtilities.outputVarCharStringData("NO", data, offset, maxSize);
            default:
                return super.getMetadata(columnTag, offset, maxSize, data);
        }
    }
}
