/*
 * Expression-facing wrapper for a StandaloneRow: the record field is answered from the row's
 * stored bounds, and every other field from the inherited WrappedRow.
 */
package com.zenvatra.rdfmapping.tabulardata.openrefine;

import com.google.refine.expr.WrappedRow;
import com.google.refine.model.Project;
import com.google.refine.model.Record;

import java.util.Properties;

public class StandaloneWrappedRow extends WrappedRow {

    public StandaloneWrappedRow(Project project, int rowIndex, StandaloneRow row) {
        super(project, rowIndex, row);
    }

    @Override
    public Object getField(String name, Properties bindings) {
        if ("record".equals(name)) {
            // The cast holds because the constructor accepts only a StandaloneRow.
            return new StandaloneWrappedRecord(((StandaloneRow) row).getRecord());
        } else {
            return super.getField(name, bindings);
        }
    }

    protected class StandaloneWrappedRecord extends WrappedRecord {

        protected StandaloneWrappedRecord(Record record) {
            super(record);
        }
    }
}
