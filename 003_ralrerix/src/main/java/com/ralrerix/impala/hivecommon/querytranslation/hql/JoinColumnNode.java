package com.ralrerix.impala.hivecommon.querytranslation.hql;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;

/**
 * 
 * Responsible for holding the associated name (column name currently) and
 * IColumn to identify which columns are being addressed in the SELECT list.
 * Additionally it will tell us the reference name and whether or not
 * the column is used as part of a predicate in the Parent JOIN (i.e.
 * columnName = predicate)
 *
 */

public class JoinColumnNode {

    /*
     * Whether the column is used in the parent join's predicate
     */
    private final boolean predicate;

    /*
     * The incoming source column
     */
    private final IColumn column;

    /* qualified name used to reference the column through the synthesized table, e.g.
     * `SOME_VIEW`.`SOME_COLUMN_FROM_INNER`
     */
    private final String  columnReferenceName;

    /**
     * Table name and column name with no separator, e.g. "t1col". Null when the table name was
     * empty.
     */
    private final String  straightColumnName;

    /**
     * The argument order is ref then name, which is the reverse of the getters' usual pairing, so
     * callers must not swap them.
     */
    public JoinColumnNode(boolean pred, IColumn col, String ref, String name) {
        predicate = pred;
        column = col;
        columnReferenceName = ref;
        straightColumnName = name;

    }

    public IColumn getColumn() {
        return column;
    }

    public boolean isPredicate() {
        return predicate;
    }

    public String getColumnReferenceName() {
        return columnReferenceName;
    }

    public String getStraightColumnName() {
        return straightColumnName;
    }
}
