/*
 * String literals that also hold their source row and, when known, column; a third form labels the
 * literal with the row's index.
 */
package com.zenvatra.rdfmapping.sparql;

import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;

import org.eclipse.rdf4j.model.base.CoreDatatype;
import org.eclipse.rdf4j.model.impl.SimpleLiteral;

/** Annotates the literal with the originating row and column */
public class RowLiteral extends SimpleLiteral {

    public TabularDataRow row;
    public String column;

    public RowLiteral(String label, TabularDataRow row, String column) {
        super(label);
        this.row = row;
        this.column = column;
    }

    public RowLiteral(String label, TabularDataRow row) {
        super(label);
        this.row = row;
    }

    /**
     * The column stays null here, and the label is the decimal index typed xsd:int.
     */
    public RowLiteral(TabularDataRow row) {
        super(Integer.toString(row.getIndex()), CoreDatatype.XSD.INT);
        this.row = row;
    }

}
