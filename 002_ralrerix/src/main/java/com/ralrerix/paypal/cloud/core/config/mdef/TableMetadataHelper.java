package com.ralrerix.paypal.cloud.core.config.mdef;

import com.ralrerix.paypal.cloud.core.CLDriver;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.paypal.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.paypal.cloud.core.utils.CLCommonUtils;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Helper class for building the primary and foreign key information of table
 * metadata.
 */
final class TableMetadataHelper
{
    /**
     * Builds the primary key information for the table, if any.
     *
     * @param rawPrimaryKeys
     *            Keys to initialize the primary key information.
     *
     * @return The primary key information for the table, or {@code null} if no
     *         keys were supplied.
     *
     * @throws ErrorException
     *             If there is not exactly one primary key.
     */
    public static CLPrimaryKey initializePrimaryKey(final Map<String, List<MPKeyColumnMetadata>> rawPrimaryKeys)
            throws ErrorException
    {
        CLPrimaryKey result = null;

        if (null != rawPrimaryKeys)
        {
            // An empty map fails here too, not only a map with two or more entries.
            if (1 != rawPrimaryKeys.entrySet().size())
            {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.METADATA_FILE_ERR,
                        "Must have exactly 1 primary key, if PKeyColumn is specified.");
            }

            // The map has exactly one entry at this point. Its key becomes the key name and its
            // list becomes the columns.
            final Map.Entry<String, List<MPKeyColumnMetadata>> aPrimaryKeyNode = rawPrimaryKeys.entrySet().iterator().next();

            result = new CLPrimaryKey(aPrimaryKeyNode.getKey(), aPrimaryKeyNode.getValue());
        }

        return result;
    }

    /**
     * Behaves like the three-argument form with no external parameters, so reference names are
     * passed on unchanged.
     */
    public static List<CLForeignKey> initializeForeignKeys(final List<MFKeyColumnMetadata> rawForeignKeys,
            String catalogFilter)
    {
        return initializeForeignKeys(rawForeignKeys, catalogFilter, Collections.<String, String> emptyMap());
    }

    public static List<CLForeignKey> initializeForeignKeys(final List<MFKeyColumnMetadata> rawForeignKeys,
            String catalogFilter, Map<String, String> externalParameters)
    {
        // Null input gives an immutable empty list, so callers must not add to it. Non-null input
        // gives a new mutable list in input order.
        List<CLForeignKey> foreignKeys = Collections.emptyList();

        // Process the foreign keys, if any
        if (null != rawForeignKeys)
        {
            final List<CLForeignKey> result = new ArrayList<CLForeignKey>();

            for (final MFKeyColumnMetadata aRawForeignKey : rawForeignKeys)
            {
                // Every key gets the same catalog filter. Only the reference table and its schema
                // go through parameter replacement; the columns and schema name are passed on as
                // read.
                result.add(new CLForeignKey(aRawForeignKey.m_foreignKeyColumns, catalogFilter, aRawForeignKey.m_schemaName,
                        CLCommonUtils.replaceParameter(aRawForeignKey.m_referenceTable, externalParameters),
                        CLCommonUtils.replaceParameter(aRawForeignKey.m_referenceTableSchema, externalParameters)));
            }

            foreignKeys = result;
        }

        return foreignKeys;
    }
}
