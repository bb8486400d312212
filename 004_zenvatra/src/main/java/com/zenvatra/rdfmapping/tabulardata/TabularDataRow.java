/*
 * One table row: cell lookup by column, GREL evaluation against a column or a constant, its
 * position and its record id.
 */
package com.zenvatra.rdfmapping.tabulardata;

import com.zenvatra.rdfmapping.mapper.EvaluationException;

public interface TabularDataRow {

    Object getCellValue(String columnName);

    Object evaluateGrelColumn(String expression, String columnName) throws EvaluationException;

    Object evaluateGrelConstant(String expression, Object constant) throws EvaluationException;

    int getIndex();

    Object getRecordId();
}
