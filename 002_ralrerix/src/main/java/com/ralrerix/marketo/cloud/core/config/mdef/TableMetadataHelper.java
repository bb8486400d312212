/*
 * Static helpers that turn parsed key metadata into primary and foreign key objects. The
 * primary-key map must hold exactly one entry. Each foreign-key entry has its reference table and
 * schema passed through CLCommonUtils.replaceParameter with the caller's parameters.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class TableMetadataHelper
{
    /**
     * A null map means no primary key and returns null. An empty map or a map with two or more
     * entries raises INVALID_FIELD_IN_METADATA_FILE naming the "PKeyColumn" field. The single
     * entry's key and column list become the CLPrimaryKey.
     */
    public static CLPrimaryKey initializePrimaryKey( Map<String, List<MPKeyColumnMetadata>> t_primaryKeyColums )
        throws ErrorException
    {
        if ( null != t_primaryKeyColums )
        {
            if ( t_primaryKeyColums.entrySet().size() != 1 )
            {
                throw CLDriver.s_DriverMessages.createGeneralException( CLMessageKey.INVALID_FIELD_IN_METADATA_FILE,
                    "PKeyColumn" );
            }
            Map.Entry<String, List<MPKeyColumnMetadata>> t_primaryKeyColumEntry = t_primaryKeyColums.entrySet()
                .iterator().next();

            return new CLPrimaryKey( t_primaryKeyColumEntry.getKey(), t_primaryKeyColumEntry.getValue() );
        }
        return null;
    }

    public static List<CLForeignKey> initializeForeignKeys( List<MFKeyColumnMetadata> t_foreignKeysMetadata,
        String t_schemaName )
    {
        // Delegates with an empty parameter map, so replaceParameter receives no parameters.
        return initializeForeignKeys( t_foreignKeysMetadata, t_schemaName, Collections.emptyMap() );
    }

    /**
     * Builds one CLForeignKey per entry, in list order. Each key gets the caller's schema name
     * alongside the entry's own schema name.
     */
    public static List<CLForeignKey> initializeForeignKeys( List<MFKeyColumnMetadata> t_foreignKeysMetadata,
        String t_schemaName, Map<String, String> t_replacementParameters )
    {
        if ( null != t_foreignKeysMetadata )
        {
            List<CLForeignKey> t_foreignKeys = new ArrayList<>();
            for ( MFKeyColumnMetadata t_current : t_foreignKeysMetadata )
            {
                t_foreignKeys.add(
                    new CLForeignKey( t_current.m_foreignKeyColumns, t_schemaName, t_current.m_schemaName,
                        CLCommonUtils.replaceParameter( t_current.m_referenceTable, t_replacementParameters ),
                        CLCommonUtils.replaceParameter( t_current.m_referenceTableSchema, t_replacementParameters ) ) );
            }

            return t_foreignKeys;
        }
        // A null list yields an immutable empty list, while a non-null list, even an empty one,
        // yields a new mutable ArrayList.
        return Collections.emptyList();
    }
}
