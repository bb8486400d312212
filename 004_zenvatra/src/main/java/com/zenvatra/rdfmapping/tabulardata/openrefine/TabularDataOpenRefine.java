/*
 * Adapts an OpenRefine project to TabularDataProvider: column names come straight from the column
 * model, and rows are streamed as TabularDataOpenRefineRow objects. Each iterator() call on the
 * returned iterable starts a fresh pass with its own index counter and record id, so the rows can
 * be traversed more than once.
 */
package com.zenvatra.rdfmapping.tabulardata.openrefine;

import com.google.refine.model.Cell;
import com.google.refine.model.Project;
import com.google.refine.model.Row;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;

import java.util.Iterator;
import java.util.List;

public class TabularDataOpenRefine implements TabularDataProvider {

    private final Project project;
    private final String id;

    public TabularDataOpenRefine(Project project, String id) {
        this.project = project;
        this.id = id;
    }

    public TabularDataOpenRefine(Project project) {
        // The default id prefixes the numeric project id with "ontorefine:", the same form
        // Constants.refineId produces; id 42 gives "ontorefine:42".
        this(project, "ontorefine:" + project.id);
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public List<String> getColumnNames() {
        return project.columnModel.getColumnNames();
    }

    @Override
    public Iterable<TabularDataRow> getRows() {

        return () -> new Iterator<TabularDataRow>() {
            // Record ids follow the first column, whose cell index is looked up once per pass;
            // with no columns, get(0) throws as soon as the iterator is created.
            int firstColumnIdx = RefineUtil.getColumnIndexByName(TabularDataOpenRefine.this.project, TabularDataOpenRefine.this.project.columnModel.getColumnNames().get(0));
            Iterator rowsItr = TabularDataOpenRefine.this.project.rows.iterator();
            int index = 0;
            // Carries over between rows: a row whose first cell is missing or null inherits the
            // last non-null first-column value, and the id is null until one appears. For example,
            // values A, null, B give ids A, A, B.
            Object recordId;

            @Override
            public boolean hasNext() {
                return rowsItr.hasNext();
            }

            @Override
            public TabularDataRow next() {
                Row row = (Row) rowsItr.next();

                Cell firstCell = row.getCell(firstColumnIdx);
                if (firstCell != null) {
                    Object firstCellValue = firstCell.getValue();
                    if (firstCellValue != null) {
                        recordId = firstCellValue;
                    }
                }

                // index is post-incremented, so rows are numbered 0, 1, 2 in iteration order.
                return new TabularDataOpenRefineRow(TabularDataOpenRefine.this.project, row, index++, recordId);
            }
        };
    }
}
