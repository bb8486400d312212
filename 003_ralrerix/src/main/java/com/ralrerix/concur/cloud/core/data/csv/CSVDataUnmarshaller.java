/*
 * Turns a CSV text payload into an iterator of rows, using a CSVRowSchema built once in the
 * constructor. The first line of the payload is taken as the header row, and each later record
 * becomes one row through the schema. Null or empty input gives an empty iterator without parsing.
 */
package com.ralrerix.concur.cloud.core.data.csv;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MStoredProcedureMetadata;
import com.ralrerix.concur.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLRow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * This class is not actually responsible for unmarshalling most of the column
 * data. That is performed in CSVRow. Instead, the purpose is to validate
 * the CSV to the extent possible.
 */
public class CSVDataUnmarshaller implements ICLDataUnmarshaller<Iterator<ICLRow>> {
    private final CSVRowSchema m_schema;

    public CSVDataUnmarshaller(MStoredProcedureMetadata in_metadata, ICLConnectionContext in_context) {
        // The endpoint flag passed to the schema is true when there are no columns or when the
        // first column's item result path is empty, and false otherwise.
        if (in_metadata.getColumns().size() != 0) {
            if (((ICLColumnMetadata) in_metadata.getColumns().get(0)).getPath().getPathItemResult().equals("")) {
                m_schema = new CSVRowSchema(in_context, in_metadata, true);
            } else {
                m_schema = new CSVRowSchema(in_context, in_metadata, false);
            }
        } else {
            m_schema = new CSVRowSchema(in_context, in_metadata, true);
        }
    }

    @Override
    public Iterator<ICLRow> unmarshall(String in_data) {
    	//TODO: Make this proper lazy evaluated code.
    	Iterable<CSVRecord> records = null;
		if (in_data != null && !in_data.equals("")) {
			try {
				// withHeader makes the first record the header, so a payload with only a header
				// line gives no rows and an empty iterator.
				records = CSVParser.parse(in_data, CSVFormat.DEFAULT.withHeader()).getRecords();
			} catch (IOException e) {
				// The IOException itself is dropped; only the input text goes into the message.
				throw new RuntimeException("Invalid CSV " + in_data);
			}
		} else {
			return Collections.emptyIterator();
		}
		
		ArrayList<ICLRow> row = new ArrayList<ICLRow>();
    	// All records are parsed and converted before the iterator is returned.
    	for (CSVRecord record : records) {
    		row.add(m_schema.createRow(record));
    	}
		
        if (row.size() == 0) {
            return Collections.emptyIterator();
        }
        return row.iterator();
    }
}
