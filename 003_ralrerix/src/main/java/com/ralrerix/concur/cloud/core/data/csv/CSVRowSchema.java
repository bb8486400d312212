/*
 * Builds the array of CSVColumn decoders that rows read from by position. Regular columns come
 * first and skeleton columns after them, each at the index matching its place in the metadata
 * lists, and a referenced column leaves a null slot. createRow pairs this schema with one parsed
 * record.
 */
package com.ralrerix.concur.cloud.core.data.csv;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.LogUtilities;

import java.util.List;

import org.apache.commons.csv.CSVRecord;

/**
 * The CSVRowSchema contains a list of CSVColumns that can be used to decode the
 * body of a data packet given a query's metadata.
 * 
 */
public class CSVRowSchema {

    private final ILogger m_log;
    private final CSVColumn[] m_columns;

    /**
     * @param in_context
     *            The context to which this schema is bound. Its schemata are
     *            used to populate the schema.
     */
    public CSVRowSchema(ICLConnectionContext in_context, MStoredProcedureMetadata in_metadata, boolean in_usingListEndpoint) {
        // Set before initializeColumns runs, because that method logs through it.
        m_log = in_context.getLog();
        m_columns = initializeColumns(in_context, in_metadata, in_usingListEndpoint);
    }

    private CSVColumn[] initializeColumns(ICLConnectionContext m_context,
            MStoredProcedureMetadata in_metadata, boolean in_usingListEndpoint) {        
    	LogUtilities.logFunctionEntrance(m_log);
        List<ICLColumnMetadata> columns = in_metadata.getColumns();
        // Sized for both lists so that a position in either list maps straight to an index. For
        // example, 3 regular and 2 skeleton columns give indices 0 to 4, with the skeletons at 3
        // and 4.
        CSVColumn[] result = new CSVColumn[columns.size()
                + in_metadata.getPopulatedSkeltonColumns().size()];

        boolean hasNonReferencedColumn = false;
        int i = 0;
        while (i < columns.size()) {
            ICLColumnMetadata currCol = columns.get(i);
            // Referenced columns are skipped here because CSVColumn.create throws for them, so
            // their slot stays null.
            if (!currCol.isReferencedColumn()) {
                result[i] = CSVColumn.create(m_context, currCol, in_usingListEndpoint);
                assert result[i] != null;
                hasNonReferencedColumn = true;
            }
            ++i;
        }
        // i carries on from the first loop, so i minus columns.size() indexes the skeleton list.
        while (i < in_metadata.getPopulatedSkeltonColumns().size()
                + columns.size()) {
            ICLColumnMetadata currCol = (ICLColumnMetadata) in_metadata
                    .getPopulatedSkeltonColumns().get(i - columns.size());
            if (!currCol.isReferencedColumn()) {
                result[i] = CSVColumn.create(m_context, currCol, in_usingListEndpoint);
                assert result[i] != null;
                hasNonReferencedColumn = true;
            }
            ++i;
        }

        // Should never hit this. But, check just in case.
        if (!hasNonReferencedColumn) {
            // Also reached when both lists are empty, since then no column sets the flag.
            throw new RuntimeException(
                    "At least one column must not be a referenced column.");
        }
        return result;
    } 

    public ICLRow createRow(CSVRecord record) {
        return new CSVRow(this, record);
    }

    public CSVColumn getColumn(int in_column) {
        // Returns null for a referenced column's index and throws ArrayIndexOutOfBoundsException
        // past the end of the array.
        return m_columns[in_column];
    }
}
