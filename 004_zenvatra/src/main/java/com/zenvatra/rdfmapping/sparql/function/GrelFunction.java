package com.zenvatra.rdfmapping.sparql.function;

import com.zenvatra.rdfmapping.mapper.EvaluationException;
import com.zenvatra.rdfmapping.sparql.MapperValueFactory;
import com.zenvatra.rdfmapping.sparql.RowLiteral;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;
import com.zenvatra.rdfmapping.util.ValueUtil;

import org.eclipse.rdf4j.model.Value;
import org.eclipse.rdf4j.model.ValueFactory;
import org.eclipse.rdf4j.query.algebra.evaluation.ValueExprEvaluationException;
import org.eclipse.rdf4j.query.algebra.evaluation.function.Function;

/**
 * SPARQL function returning a literal generated from a GREL expression evaluation.
 * <p>
 * The GREL function accepts two arguments:
 * <ul>
 * <li>either a row reference literal, which designates a column value in a given row, or a constant value that is
 * evaluated against the current row (the row index is used when the constant is empty)</li>
 * <li>a literal representing the actual GREL expression to be evaluated
 * </ul>
 * </p>
 * <p>
 * The result of this function is a GREL result literal (as specified by
 * {@link com.zenvatra.rdfmapping.sparql.GrelResultLiteral}).
 * </p>
 */
public class GrelFunction extends AbstractMapperFunction implements Function {

    @Override
    protected String getName() {
        return "grel";
    }

    /**
     * The expression must be a string literal. A RowLiteral first argument selects a column of its
     * own row. Any other value becomes a constant evaluated against the factory's current row. The
     * factory must be a MapperValueFactory, or the cast fails.
     */
    @Override
    public Value evaluate(ValueFactory valueFactory, Value... args) throws ValueExprEvaluationException {
        checkRequiredArguments(args.length, 2, 2);

        String expression = stringValue(args[1]);

        if (args[0] instanceof RowLiteral) {
            RowLiteral l = (RowLiteral) args[0];
            return eval((MapperValueFactory) valueFactory, l.row, l.column, null, expression);
        } else {
            return eval((MapperValueFactory) valueFactory,
                    ((MapperValueFactory) valueFactory).getCurrentRow(),
                    null, ValueUtil.valueToObject(args[0]), expression);
        }
    }

    private Value eval(MapperValueFactory valueFactory, TabularDataRow row, String column, Object constant,
            String expression) {
        try {
            Object value;
            // When a column is given it takes precedence and the constant is ignored.
            if (column != null) {
                value = row.evaluateGrelColumn(expression, column);
            } else {
                // A null constant falls back to the row index.
                if (constant == null) {
                    constant = row.getIndex();
                }
                value = row.evaluateGrelConstant(expression, constant);
            }
            // A null GREL result is raised as an error, not returned as an empty literal.
            if (value == null) {
                throw new ValueExprEvaluationException("No result from GREL call");
            } else {
                // Wrapping the result as a GrelResultLiteral is what lets encode_iri recognise
                // GREL output.
                return valueFactory.createGrelResultLiteral(ValueUtil.objectToString(value));
            }
        } catch (EvaluationException e) {
            // Rethrows mapper evaluation failures as SPARQL expression errors.
            throw new ValueExprEvaluationException(e);
        }
    }
}
