/*
 * Evaluates GREL expressions against a single row, using OpenRefine's parser and binding helpers.
 * evaluateExpression parses the expression, turns the column name into a cell index (-1 when no
 * column is given) and hands off to the private evaluate. evaluate then picks the cell to bind:
 * the row's own cell, or a detached cell holding the constant. Rows built outside a project get a
 * wrapper in the bindings so that record lookups work.
 */
package com.zenvatra.rdfmapping.tabulardata.openrefine;

import com.google.refine.expr.Evaluable;
import com.google.refine.expr.ExpressionUtils;
import com.google.refine.expr.MetaParser;
import com.google.refine.expr.ParsingException;
import com.google.refine.model.Cell;
import com.google.refine.model.Column;
import com.google.refine.model.Project;
import com.google.refine.model.Row;

import java.io.Serializable;
import java.util.Properties;

public class RefineUtil {

    private static Object evaluate(Evaluable eval, Properties bindings,
                                   Row row, int rowIndex,
                                   String columnName, int cellIndex,
                                   Object constant) {
        Cell cell;
        // Handle cases where no column is selected
        if (cellIndex < 0) {
            // With no column and no constant the expression is never run, and the result is null.
            if (constant == null) {
                return null;
            }
            // Non-serializable constants are used in their string form
            if (!(constant instanceof Serializable))
                constant = constant.toString();

            // The constant becomes the value of a cell with no recon data, so GREL reads it as the
            // current cell's value.
            cell = new Cell((Serializable) constant, null);
        } else {
            cell = row.getCell(cellIndex);
        }
        // Fills the bindings for this row and cell; the StandaloneRow check comes after it so that
        // its replacement of the row entry is not overwritten.
        ExpressionUtils.bind(bindings, row, rowIndex, columnName, cell);

        //Ensure WrappedRow is used instead of Row in bindings
        if (row instanceof StandaloneRow) {
            // The project comes from the bindings made by createBindings; the wrapper lets
            // expressions reach the record from the StandaloneRow's stored bounds.
            bindings.put("row", new StandaloneWrappedRow((Project) bindings.get("project"), rowIndex, (StandaloneRow) row));
        }
        return eval.evaluate(bindings);
    }

    public static Object evaluateExpression(Project project,
                                            String expression,
                                            String columnName,
                                            Object constant,
                                            Row row,
                                            int rowIndex) throws ParsingException {
        Properties bindings = ExpressionUtils.createBindings(project);
        // The expression is parsed again on every call; a syntax error reaches the caller as
        // ParsingException.
        Evaluable eval = MetaParser.parse(expression);
        // A null or empty column name selects constant mode, so "" gives -1 and the constant is
        // bound as the cell.
        int cellIndex = (columnName != null && !columnName.equals(""))  ? project.columnModel.getColumnByName(columnName).getCellIndex() : -1;
        return evaluate(eval, bindings, row, rowIndex, columnName, cellIndex, constant);
    }

    /**
     * Returns the column's cell index, which can differ from its position in the column list, or
     * -1 when no column has that name.
     */
    public static int getColumnIndexByName(Project project, String columnName)
    {
        Column column = project.columnModel.getColumnByName(columnName);
        if (column != null)
            return column.getCellIndex();
        return -1;
    }
}
