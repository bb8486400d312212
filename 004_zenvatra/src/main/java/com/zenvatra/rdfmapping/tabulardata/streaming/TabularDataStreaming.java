/*
 * Exposes a sequence of raw value lists as rows that carry OpenRefine-style record grouping.
 * Column names go into a StandaloneProject, built either in the full constructor or in init. A
 * subclass that uses the id-only constructor has to call init before getColumnNames or getRows,
 * since project and values stay null until then. Each call to getRows creates a fresh iterator
 * over values, which counts rows, tracks the record each row belongs to, and wraps each list in a
 * TabularDataStreamingRow.
 */
package com.zenvatra.rdfmapping.tabulardata.streaming;

import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;
import com.zenvatra.rdfmapping.tabulardata.openrefine.StandaloneProject;

import java.util.Iterator;
import java.util.List;

public class TabularDataStreaming implements TabularDataProvider {

    private final String id;

    private Iterable<List<Object>> values;

    private StandaloneProject project;

    public TabularDataStreaming(String id, List<String> columnNames, Iterable<List<Object>> values) {
        this.id = id;
        this.values = values;
        this.project = new StandaloneProject(columnNames);
    }

    public TabularDataStreaming(String id) {
        this.id = id;
    }

    public void init(List<String> columnNames, Iterable<List<Object>> values) {
        this.project = new StandaloneProject(columnNames);
        this.values = values;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<String> getColumnNames() {
        return project.columnModel.getColumnNames();
    }

    @Override
    public Iterable<TabularDataRow> getRows() {
        // Each iterator starts over at index -1 and record -1, so every traversal numbers rows and
        // records from zero again.
        return () -> new Iterator<TabularDataRow>() {
            int index = -1;

            Object recordId = null;

            // these are needed so we can collapse blank-down values of the first column
            private int recordFrom = 0;
            private int recordIndex = -1;

            Iterator<List<Object>> rowsItr = values.iterator();

            public boolean hasNext() {
                return rowsItr.hasNext();
            }

            public TabularDataRow next() {
                index++;

                List<Object> row = rowsItr.next();

                // An empty row list makes get(0) throw IndexOutOfBoundsException.
                Object firstCellValue = row.get(0);
                // A non-null first cell starts a new record and a null one continues the current
                // record. For example, first cells "a", null, "b" give record ids a, a, b,
                // recordFrom 0, 0, 2 and recordIndex 0, 0, 1. While recordId is still null, every
                // row opens its own record, so leading rows with a null first cell are not merged.
                if (recordId == null || firstCellValue != null) { // new record
                    recordId = firstCellValue;

                    recordFrom = index;
                    recordIndex++;
                }

                // recordTo is index + 1, the position just after the current row, because later
                // rows of the same record have not been read yet.
                return new TabularDataStreamingRow(project, row, index, recordId, recordFrom, index + 1, recordIndex);
            }
        };
    }
}
