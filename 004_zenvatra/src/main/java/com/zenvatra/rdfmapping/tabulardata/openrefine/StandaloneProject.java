/*
 * In-memory OpenRefine project built from a plain list of column names; getMetadata returns its
 * own ProjectMetadata instance.
 */
package com.zenvatra.rdfmapping.tabulardata.openrefine;

import com.google.refine.ProjectMetadata;
import com.google.refine.model.Column;
import com.google.refine.model.ModelException;
import com.google.refine.model.Project;

import java.util.List;

public class StandaloneProject extends Project {

    private final ProjectMetadata metadata = new ProjectMetadata();

    public StandaloneProject(List<String> columns) {
        super();
        try {
            addColumns(columns);
        } catch (ModelException e) {
            // ModelException is rethrown unchecked, so the constructor declares no checked
            // exceptions.
            throw new IllegalArgumentException(e);
        }
    }

    public StandaloneProject(long id) {
        super(id);
    }

    @Override
    public ProjectMetadata getMetadata() {
        return metadata;
    }

    private void addColumns(List<String> columns) throws ModelException {
        // Cell indexes continue from the current column count, so columns [a, b] on an empty model
        // get cell indexes 0 and 1 and are appended in that order.
        int startIndex = columnModel.getColumnNames().size(); //cellIndex = startIndex
        for (String columnName : columns) {
            //Cell index = startIndex
            Column column = new Column(startIndex, columnName);
            columnModel.addColumn(startIndex, column, true);
            startIndex++;
        }
        update();
    }
}
