package com.ralrerix.concur.cloud.core.config.mdef;

import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper class to convert deserialized JSON metadata.
 */
final class TableMetadataHelper {

    /**
     * Convert a deserialized structure to a CLPrimaryKey
     *
     * @param in_pKeyColumns Deserialized PKeyColumn structure
     */
    public static CLPrimaryKey initializePrimaryKey(Map<String, List<MPKeyColumnMetadata>> in_pKeyColumns)
            throws ErrorException {
        // A null map means no primary key, so the result is null.
        if (null != in_pKeyColumns) {
            // Exactly one key name is allowed; an empty map or one holding two names is rejected
            // as an invalid PKeyColumn field.
            if (in_pKeyColumns.entrySet().size() != 1) {
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.INVALID_FIELD_IN_METADATA_FILE,
                                                                       "PKeyColumn");
            }
            final Map.Entry<String, List<MPKeyColumnMetadata>> primaryKey = in_pKeyColumns.entrySet().iterator().next();
            return new CLPrimaryKey(primaryKey.getKey(), primaryKey.getValue());
        }
        return null;
    }

    /**
     * Convert a List of deserialized structures to a List of CLForeignKeys, without any parameter
     * replacement.
     * 
     * @see TableMetadataHelper#initializeForeignKeys(List, String, Map) initializeForeignKeys
     *
     * @param in_fKeyColumns Deserialized FKeyColumn structure.
     * @param in_catalogName catalog or datasource where this Table resides.
     */
    public static List<CLForeignKey> initializeForeignKeys(List<MFKeyColumnMetadata> in_fKeyColumns,
                                                           String in_catalogName) {
        // An empty parameter map leaves the reference table and schema names exactly as given.
        return initializeForeignKeys(in_fKeyColumns, in_catalogName, Collections.<String, String> emptyMap());
    }

    /**
     * Convert a List of deserialized structures to a List of CLForeignKeys
     *
     * @param in_fKeyColumns Deserialized FKeyColumn structure.
     * @param in_catalogName catalog or datasource where this Table resides.
     * @param in_parameters A Map of parameters whose values should be used to replace any parameter
     *            in the information contained in the Foreign Keys.
     */
    public static List<CLForeignKey> initializeForeignKeys(List<MFKeyColumnMetadata> in_fKeyColumns,
                                                           String in_catalogName, Map<String, String> in_parameters) {

        if (null != in_fKeyColumns) {
            List<CLForeignKey> fk = new ArrayList<CLForeignKey>();
            Iterator<MFKeyColumnMetadata> it = in_fKeyColumns.iterator();

            while (it.hasNext()) {
                MFKeyColumnMetadata elt = it.next();
                // Only the reference table and its schema have parameters replaced; the key's own
                // schema name is passed as given.
                fk.add(new CLForeignKey(elt.m_foreignKeyColumns,
                                        in_catalogName,
                                        elt.m_schemaName,
                                        CLCommonUtils.replaceParameter(elt.m_referenceTable, in_parameters),
                                        CLCommonUtils.replaceParameter(elt.m_referenceTableSchema, in_parameters)));

            }
            return fk;

        }
        // A null list yields an empty, immutable list, while any non-null input yields a new list
        // the caller may change.
        return Collections.emptyList();

    }

}
