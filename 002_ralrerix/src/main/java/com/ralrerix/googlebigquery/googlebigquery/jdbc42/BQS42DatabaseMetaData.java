package com.ralrerix.googlebigquery.googlebigquery.jdbc42;

import com.ralrerix.googlebigquery.dsi.dataengine.utilities.MetadataSourceID;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnection;
import com.ralrerix.googlebigquery.jdbc.common.SConnection;
import com.ralrerix.googlebigquery.jdbc.jdbc42.S42DatabaseMetaData;
import com.ralrerix.googlebigquery.support.ILogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * BigQuery JDBC 4.2 specific JDBC database metadata.
 */
public class BQS42DatabaseMetaData extends S42DatabaseMetaData {

    String m_defaultDataSet = null;

    /**
     * The default dataset is kept only when filtering on it is enabled; otherwise it is null and
     * metadata calls are not narrowed.
     */
    protected BQS42DatabaseMetaData(SConnection connection, ILogger logger) throws SQLException {
        super(connection, logger);
        // The cast requires the DSI connection to be a BQConnection.
        BQConnection bqconnection = (BQConnection) connection.getDSIConnection();
        m_defaultDataSet = bqconnection.getSettings().m_defaultDataSet;
        if (false == bqconnection.getSettings().m_filterTablesOnDefaultDataset) {
            m_defaultDataSet = null;
        }
    }

    /**
     * Get the container to prepare the data for the metadata request.
     *
     * @param inSourceID
     *            The metadata source ID.
     * @param categories
     *            The category names to pass to the container.
     * @return The metadata container with the metadata in the required order.
     * @throws SQLException
     *             Thrown if an error occurs while generating the contents.
     */
    @Override
    protected synchronized ResultSet createMetaDataResult(MetadataSourceID inSourceID, List<String> categories)
            throws SQLException {
        switch (inSourceID) {
        case TABLES:
        case COLUMNS:
            // Slot 1 of categories is the schema (dataset) filter. It is filled only when the
            // caller left it null, so an explicit pattern always wins. The caller's list is
            // changed in place and must be mutable and have at least two entries.
            if ((null != m_defaultDataSet) && (null == categories.get(1)))
                categories.set(1, m_defaultDataSet);
            break;
        default:
            break;
        }
        return super.createMetaDataResult(inSourceID, categories);
    }

    /**
     * Get the container to prepare the data for the metadata request. This method returns a method which populates the
     * container in a non-order preserving way.
     *
     * @param inSourceID
     *            The metadata source ID.
     * @param categories
     *            The category names to pass to the container.
     * @return The metadata container
     * @throws SQLException
     *             Thrown if an error occurs while generating the contents.
     */
    @Override
    protected synchronized ResultSet createUnorderedMetaDataResult(MetadataSourceID inSourceID, List<String> categories)
            throws SQLException {

        /**
         * The BigQuery extensions for DSI parallel the basic driver, so we don't have to customize anything here, but
         * it's good form.
         */

        return super.createUnorderedMetaDataResult(inSourceID, categories);
    }

}
