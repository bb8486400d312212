/*
 * Streams rows from an opencsv CSVReader, deriving the column names in the constructor and passing
 * them to init together with a lazy row iterable. With a header, the first record read becomes the
 * column names. Without one, the width of the first record sets generated names "Column 1",
 * "Column 2" and so on. Each iteration of the rows draws further records from the same reader
 * after skipping the given count, and close releases the reader.
 */
package com.zenvatra.rdfmapping.tabulardata.streaming.csv;

import com.zenvatra.rdfmapping.tabulardata.streaming.TabularDataStreaming;
import com.opencsv.CSVReader;
import com.opencsv.exceptions.CsvValidationException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class TabularDataCsvStreaming extends TabularDataStreaming {

    private final CSVReader reader;

    public TabularDataCsvStreaming(String id, CSVReader reader, boolean hasColumnNames, long skip) throws IOException, CsvValidationException {
        super(id);

        this.reader = reader;

        // get the column names
        String[] columns;
        if (hasColumnNames) {
            // empty input: a table without columns or rows
            columns = Objects.requireNonNullElse(reader.readNext(), new String[0]);
            for (int i = 0; i < columns.length; i++) {
                // Every null header cell gets the same name "Column".
                if (columns[i] == null) {
                    columns[i] = "Column";
                }
            }
        } else {
            // peek leaves the first record in place, so it is still returned as the first data
            // row.
            String[] data = reader.peek();
            columns = new String[data == null ? 0 : data.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = "Column " + (i + 1);
            }
        }

        Iterable<List<Object>> values = () -> new Iterator<List<Object>>() {

            final Iterator<String[]> readerItr = reader.iterator();

            {
                // skip first "skip" rows
                for (int i = 0; i < skip; i++) {
                    // The skip runs on every new iterator and counts only records after a header.
                    // It stops early when the input ends, so skipping 5 of 3 rows yields no rows.
                    if (readerItr.hasNext()) {
                        readerItr.next();
                    } else {
                        break;
                    }
                }
            }

            public boolean hasNext() {
                return readerItr.hasNext();
            }

            public List<Object> next() {
                String[] next = readerItr.next();

                // if there are more columns in the schema than the row, extend the row with nulls
                if (next.length < columns.length) {
                    String[] newNext = new String[columns.length];
                    System.arraycopy(next, 0, newNext, 0, next.length);
                    next = newNext;
                }

                return Arrays.asList((Object[]) next);
            }
        };

        init(Arrays.asList(columns), values);
    }

    @Override
    public void close() {
        try {
            // An IOException from closing is swallowed, so close never fails.
            reader.close();
        } catch (IOException e) {
            // ignore
        }
    }

}
