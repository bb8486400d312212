/*
 * Serves column metadata by passing every column tag to the DSIExt base source, except
 * IS_GENERATEDCOLUMN, which it answers itself with the string "NO". The constructor hands the
 * logger, helper and data engine to the base with an empty list, and keeps the logger to log entry
 * into getMetadata.
 */
package com.ralrerix.marketo.cloud.core.dataengine.metadatasource;

import com.ralrerix.marketo.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.metadata.DSIExtColumnsMetadataSource;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.LogUtilities;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Collections;

/**
 * Class to provide custom metadata for columns.
 */
public class CLColumnsMetadataSource extends DSIExtColumnsMetadataSource
{
    private final ILogger m_logger;

    /**
     * Constructor
     * @param logger The logger.
     * @param helper The helper.
     * @param dataengine The dataengine.
     */
    public CLColumnsMetadataSource(ILogger logger, IMetadataHelper helper, SqlDataEngine dataengine)
    {
        super(logger, helper, dataengine, Collections.emptyList());
        m_logger = logger;
    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag colTag, long rowOffset, long bufferSize, DataWrapper data)
            throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, colTag, rowOffset, bufferSize, data);
        boolean dataReturned;

        // Only IS_GENERATEDCOLUMN is answered here; outputVarCharStringData writes the value into
        // data from rowOffset within bufferSize and gives the returned flag.
        switch (colTag)
        {
        case IS_GENERATEDCOLUMN:
            // Set all columns as not generated.
            dataReturned = DSITypeUtilities.outputVarCharStringData("NO", data, rowOffset, bufferSize);
            break;
        default:
            // Every other tag uses the base's answer and its returned flag unchanged.
            dataReturned = super.getMetadata(colTag, rowOffset, bufferSize, data);
        }

        return dataReturned;
    }
}
