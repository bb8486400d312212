/*
 * Serves column metadata rows through the DSIExt base source, changing one answer:
 * IS_GENERATEDCOLUMN is always written as "NO", so no column is reported as generated. Every other
 * tag, and all filtering of rows, is handled by the base class.
 */
package com.ralrerix.paypal.cloud.core.dataengine.metadatasource;

import com.ralrerix.paypal.dsi.dataengine.filters.IFilter;
import com.ralrerix.paypal.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.SqlDataEngine;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.metadata.DSIExtColumnsMetadataSource;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.List;

public class CLColumnsMetadataSource extends DSIExtColumnsMetadataSource {
    private final ILogger m_logger;

    /** All columns: the engine filters the rows by the call's restrictions. */
    public CLColumnsMetadataSource(ILogger logger, IMetadataHelper mdHelper, SqlDataEngine sqlDataEngine) {
        // The filter list passed on is empty and immutable, so the base class receives no filters
        // of its own here.
        this(logger, java.util.Collections.emptyList(), mdHelper, sqlDataEngine);
    }

    public CLColumnsMetadataSource(ILogger logger, List<IFilter> filterList, IMetadataHelper mdHelper, SqlDataEngine sqlDataEngine) {
        super(logger, filterList, mdHelper, sqlDataEngine);
        m_logger = logger;
    }

    @Override
    public boolean getMetadata(MetadataSourceColumnTag metadataCode, long data, long aMB, DataWrapper wrapper) throws ErrorException {
        LogUtilities.logFunctionEntrance(m_logger, metadataCode, data, aMB, wrapper);
        switch (metadataCode) {
            // The fixed string is written with the caller's offset and maximum byte count, and the
            // boolean that outputVarCharStringData reports is returned unchanged.
            case IS_GENERATEDCOLUMN:
                return DSITypeUtilities.outputVarCharStringData("NO", wrapper, data, aMB);
            // Any other tag, including ones this class does not know, is answered by the base
            // class.
            default:
                return super.getMetadata(metadataCode, data, aMB, wrapper);
        }
    }
}
