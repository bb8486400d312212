package com.zenvatra.rdfmapping.definition.source;

public class ColumnValueSource extends ValueSource {

    /**
     * Must name a column of the data, or validation fails.
     */
    private String columnName;

    public ColumnValueSource() {
        super(Source.COLUMN);
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
}
