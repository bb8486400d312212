package com.zenvatra.rdfmapping.mapper;

import com.google.refine.expr.EvalError;
import com.zenvatra.rdfmapping.definition.ValueTransformation;
import com.zenvatra.rdfmapping.definition.source.ColumnValueSource;
import com.zenvatra.rdfmapping.definition.source.ConstantValueSource;
import com.zenvatra.rdfmapping.definition.source.ValueSource;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;
import com.zenvatra.rdfmapping.util.ValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the raw values of a value source for a row, after its GREL transformation if any.
 */
public class ValueMappingUtil {

    private ValueMappingUtil() {
    }

    /**
     * An empty cell gives no value; a GREL array result gives one value per element, and a GREL
     * error is thrown. A GREL transformation of a source other than a column works on the source's
     * value, or on the row index when that is empty, as the SPARQL mapper:grel function does.
     */
    public static String[] convertRawMulti(TabularDataRow row, ValueSource vs, ValueTransformation vt)
            throws EvaluationException {
        Object value;
        if (vt != null && "grel".equals(vt.getLanguage())) {
            // A column source is evaluated against the named column. Other sources hand the
            // expression their raw value.
            if (vs.getSource() == ValueSource.Source.COLUMN) {
                // The cast relies on the "column" JSON name binding to ColumnValueSource.
                value = row.evaluateGrelColumn(vt.getExpression(), ((ColumnValueSource) vs).getColumnName());
            } else {
                Object constant = rawValue(row, vs);
                value = row.evaluateGrelConstant(vt.getExpression(), constant == null ? row.getIndex() : constant);
            }
        } else {
            value = rawValue(row, vs);
        }

        List<String> values = new ArrayList<>();
        // An array result is flattened one level; anything else, null included, is one element.
        // For example, ["a", "", null, "b"] gives {"a", "b"}.
        for (Object v : value instanceof Object[] ? (Object[]) value : new Object[] {value}) {
            // An error anywhere in the array fails the whole value, even after good elements.
            if (v instanceof EvalError) {
                throw new EvaluationException(((EvalError) v).message);
            }
            // Null and empty strings are dropped, so an empty cell gives an empty array and
            // therefore no statements.
            if (v != null && !"".equals(v)) {
                values.add(ValueUtil.objectToString(v));
            }
        }
        return values.toArray(new String[0]);
    }

    /**
     * Each cast relies on the source kind matching its subclass, as the JSON type names bind them.
     */
    private static Object rawValue(TabularDataRow row, ValueSource vs) {
        switch (vs.getSource()) {
            case COLUMN:
                return row.getCellValue(((ColumnValueSource) vs).getColumnName());
            case CONSTANT:
                return ((ConstantValueSource) vs).getConstant();
            case ROW_INDEX:
                return row.getIndex();
            case RECORD_ID:
                return row.getRecordId();
            default:
                throw new IllegalArgumentException("Unknown value source: " + vs.getSource());
        }
    }
}
