/*
 * A single OpenRefine row exposed through TabularDataRow, holding the project, the row, its
 * zero-based position and the record id assigned by the iterator. Cell reads go through the column
 * model by name. GREL evaluation delegates to RefineUtil, and a ParsingException is wrapped as
 * EvaluationException.
 */
package com.zenvatra.rdfmapping.tabulardata.openrefine;

import com.google.refine.expr.ParsingException;
import com.google.refine.model.Cell;
import com.google.refine.model.Project;
import com.google.refine.model.Row;
import com.zenvatra.rdfmapping.mapper.EvaluationException;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;

public class TabularDataOpenRefineRow implements TabularDataRow {
    private Project project;
    private Row row;
    private int rowIndex;
    private Object recordId;

    public TabularDataOpenRefineRow(Project project, Row row, int rowIndex, Object recordId){
        this.project = project;
        this.row = row;
        this.rowIndex = rowIndex;
        this.recordId = recordId;
    }

    @Override
    public Object getCellValue(String columnName)
    {
        // An unknown column name gives -1 and so null, the same result as an empty or absent cell.
        int columnIndex = RefineUtil.getColumnIndexByName(project, columnName);

        if (columnIndex == -1) return null;

        Cell cell = row.getCell(columnIndex);

        return  cell != null ? cell.getValue() : null;
    }


    @Override
    public Object evaluateGrelColumn(String expression, String columnName) throws EvaluationException {
        try {
            // Column mode: the named column's cell is bound as the current cell, and the constant
            // is unused.
            return RefineUtil.evaluateExpression(project, expression, columnName, null, row, rowIndex);
        } catch (ParsingException e) {
            throw new EvaluationException(e);
        }
    }

    @Override
    public Object evaluateGrelConstant(String expression, Object constant) throws EvaluationException {
        try {
            // A null column name selects RefineUtil's constant mode, so the constant is bound as
            // the cell value; a null constant returns null without evaluating.
            return RefineUtil.evaluateExpression(project, expression, null, constant, row, rowIndex);
        } catch (ParsingException e) {
            throw new EvaluationException(e);
        }
    }

    @Override
    public int getIndex()
    {
        return rowIndex;
    }

    @Override
    public Object getRecordId()
    {
        // Null for rows that come before any non-null first-column value.
        return recordId;
    }

}
