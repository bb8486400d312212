/*
 * Holds one row's raw values together with its index and record range, so that mapping code can
 * read cells by column name or evaluate GREL expressions against the row. The constructor builds
 * the StandaloneRow once. Both GREL methods pass that row, the shared project and the row index to
 * RefineUtil.evaluateExpression, and they differ only in whether they supply a column name or a
 * constant. The shared project resolves column names to positions in values.
 */
package com.zenvatra.rdfmapping.tabulardata.streaming;

import com.google.refine.expr.ParsingException;
import com.zenvatra.rdfmapping.mapper.EvaluationException;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;
import com.zenvatra.rdfmapping.tabulardata.openrefine.RefineUtil;
import com.zenvatra.rdfmapping.tabulardata.openrefine.StandaloneProject;
import com.zenvatra.rdfmapping.tabulardata.openrefine.StandaloneRow;

import java.util.List;

/**
 * A {@link TabularDataRow} with support for both direct column access and data record-based grouping as in OpenRefine projects.
 */
public class TabularDataStreamingRow implements TabularDataRow {

    private final StandaloneProject project;

    private final List<Object> values;

    private final StandaloneRow row;

    private final int rowIndex;

    private final Object recordId;

    public TabularDataStreamingRow(StandaloneProject project, List<Object> values, int rowIndex, Object recordId, int recordFrom, int recordTo,
            int recordIndex) {
        this.project = project;
        this.values = values;
        this.row = new StandaloneRow(values, recordFrom, recordTo, recordIndex);
        this.rowIndex = rowIndex;
        this.recordId = recordId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getCellValue(String columnName) {
        // The column's position comes from the shared project's column model, so it indexes into
        // values only if each row list follows that column order.
        int columnIndex = RefineUtil.getColumnIndexByName(project, columnName);

        // An unknown column returns null, the same result as a cell that holds null.
        if (columnIndex == -1) { // unknown column
            return null;
        }

        return values.get(columnIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object evaluateGrelColumn(String expression, String columnName) throws EvaluationException {
        try {
            return RefineUtil.evaluateExpression(project, expression, columnName, null, row, rowIndex);
        } catch (ParsingException e) {
            // A malformed expression's ParsingException is wrapped, so callers handle only
            // EvaluationException.
            throw new EvaluationException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object evaluateGrelConstant(String expression, Object constant) throws EvaluationException {
        try {
            // No column name is passed here; the constant is handed to the expression in its
            // place.
            return RefineUtil.evaluateExpression(project, expression, null, constant, row, rowIndex);
        } catch (ParsingException e) {
            throw new EvaluationException(e);
        }
    }

    @Override
    public int getIndex() {
        return rowIndex;
    }

    @Override
    public Object getRecordId() {
        return recordId;
    }
}
