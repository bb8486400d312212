/*
 * Value factory that ties literals to the tabular row and column they came from, and holds the row
 * currently being evaluated, which MapperBindingSetAssignment sets for each row it emits.
 */
package com.zenvatra.rdfmapping.sparql;

import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;
import com.zenvatra.rdfmapping.util.ValueUtil;

import org.eclipse.rdf4j.model.Literal;
import org.eclipse.rdf4j.model.impl.SimpleValueFactory;
import org.eclipse.rdf4j.query.algebra.evaluation.ValueExprEvaluationException;

public class MapperValueFactory extends SimpleValueFactory {

    private final TabularDataProvider tabularDataProvider;
    private TabularDataRow currentRow;

    public MapperValueFactory(TabularDataProvider tabularDataProvider){
        this.tabularDataProvider = tabularDataProvider;
    }

    public void setCurrentRow(TabularDataRow currentRow) {
        this.currentRow = currentRow;
    }

    public TabularDataRow getCurrentRow() {
        return currentRow;
    }

    public TabularDataProvider getTabularDataProvider() {
        return tabularDataProvider;
    }

    /**
     * ValueUtil.objectToString turns the value into the label, and the row and column travel with
     * the literal.
     */
    public Literal createLiteral(Object value, TabularDataRow row, String column){
        return new RowLiteral(ValueUtil.objectToString(value), row, column);
    }

    public Literal createLiteral(Object value, TabularDataRow row) {
        return new RowLiteral(ValueUtil.objectToString(value), row);
    }

    public Literal createLiteral(TabularDataRow row, String column) {
        Object cellValue = row.getCellValue(column);
        // A missing cell is signalled with ValueExprEvaluationException, the exception type that
        // MapperStore's tuple-function wrapper catches.
        if (cellValue == null) {
            throw new ValueExprEvaluationException("No value for column: " + column);
        }
        return new RowLiteral(ValueUtil.objectToString(cellValue), row, column);
    }

    /**
     * Returns the row-index literal, e.g. "5"^^xsd:int for a row with index 5.
     */
    public Literal createLiteral(TabularDataRow row) {
        return new RowLiteral(row);
    }

    public Literal createGrelResultLiteral(String label){
        return new GrelResultLiteral(label);
    }

}
