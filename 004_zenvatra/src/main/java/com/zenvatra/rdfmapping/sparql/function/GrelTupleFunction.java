/*
 * Evaluates a GREL expression as a SPARQL tuple function, so one call can yield several result
 * tuples. evaluate reads the expression from the second argument. The first argument picks the
 * source: a row reference supplies its row and column, and any other value is used as a constant
 * against the current row from the value factory. eval then expands an Object[] result into one
 * single-element tuple per element and wraps any other non-null result in a single tuple.
 */
package com.zenvatra.rdfmapping.sparql.function;

import com.zenvatra.rdfmapping.mapper.EvaluationException;
import com.zenvatra.rdfmapping.sparql.MapperValueFactory;
import com.zenvatra.rdfmapping.sparql.RowLiteral;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;
import com.zenvatra.rdfmapping.util.ValueUtil;

import java.util.Collections;
import java.util.List;

import org.eclipse.rdf4j.common.iteration.CloseableIteration;
import org.eclipse.rdf4j.common.iteration.SingletonIteration;
import org.eclipse.rdf4j.model.Value;
import org.eclipse.rdf4j.model.ValueFactory;
import org.eclipse.rdf4j.query.QueryEvaluationException;
import org.eclipse.rdf4j.query.algebra.evaluation.ValueExprEvaluationException;
import org.eclipse.rdf4j.query.algebra.evaluation.function.TupleFunction;

/**
 * This function provides a way to iterate over multi-valued GREL expression results.
 * <p>
 * Single-valued evaluation results are returned as single-element result tuples. Multi-valued results are returned as
 * multiple single-element tuples using a tuple iterator.
 * </p>
 * <p>
 * Similarly to {@link GrelFunction} arguments it accepts
 * <ul>
 * <li>either a row reference literal or a constant value evaluated against the current row</li>
 * <li>a literal representing the actual GREL expression to be evaluated
 * </ul>
 * </p>
 */
public class GrelTupleFunction extends AbstractMapperFunction implements TupleFunction {

    /**
     * Same name as the scalar GREL function, so both share the mapper:grel URI and the short name
     * shown in error messages.
     */
    @Override
    protected String getName() {
        return "grel";
    }

    @Override
    public CloseableIteration<? extends List<? extends Value>, QueryEvaluationException> evaluate(
            ValueFactory valueFactory, Value... args) throws ValueExprEvaluationException {

        // Exactly two arguments are required; any other count throws before the arguments are
        // read.
        checkRequiredArguments(args.length, 2, 2);

        // The second argument must be a string literal; otherwise stringValue throws an
        // invalid-argument error.
        String expression = stringValue(args[1]);

        if (args[0] instanceof RowLiteral) {
            RowLiteral l = (RowLiteral) args[0];
            return eval((MapperValueFactory) valueFactory, l.row, l.column, null, expression);
        } else {
            // The factory is cast to MapperValueFactory, so this path needs that factory type; the
            // non-row first argument is converted to a plain object and used as the constant.
            return eval((MapperValueFactory) valueFactory,
                    ((MapperValueFactory) valueFactory).getCurrentRow(),
                    null, ValueUtil.valueToObject(args[0]), expression);
        }
    }

    private CloseableIteration<? extends List<? extends Value>, QueryEvaluationException> eval(
            MapperValueFactory valueFactory, TabularDataRow row, String column, Object constant, String expression) {
        try {
            Object value;
            if (column != null) {
                value = row.evaluateGrelColumn(expression, column);
            } else {
                // A null constant falls back to the row index as the value the expression is
                // evaluated against.
                if (constant == null) {
                    constant = row.getIndex();
                }
                value = row.evaluateGrelConstant(expression, constant);
            }
            if (value == null) {
                throw new ValueExprEvaluationException("No result from GREL call");
            } else if (value instanceof Object[]) {
                Object[] valuesObject = (Object[]) value;
                return new CloseableIteration<List<Value>, QueryEvaluationException>() {

                    // Starts before the first element. For a two-element array, next moves index
                    // to 0 and then 1, after which hasNext sees 2 < 2 and returns false.
                    int index = -1;

                    @Override
                    public boolean hasNext() throws QueryEvaluationException {
                        return index + 1 < valuesObject.length;
                    }

                    @Override
                    public List<Value> next() throws QueryEvaluationException {
                        if (hasNext()) {
                            index++;
                            return convertSingleValue(valueFactory, valuesObject[index]);
                        }
                        return null;
                    }

                    @Override
                    public void remove() throws QueryEvaluationException {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public void close() throws QueryEvaluationException {
                        // nothing to do
                    }
                };
            } else {
                return new SingletonIteration<List<? extends Value>, QueryEvaluationException>(
                        convertSingleValue(valueFactory, value));
            }
        } catch (EvaluationException e) {
            // GREL evaluation failures are rethrown as the exception type this method declares.
            throw new ValueExprEvaluationException(e);
        }
    }

    /**
     * Each element is stringified and wrapped as a one-column tuple holding a GREL result literal.
     */
    private List<Value> convertSingleValue(MapperValueFactory valueFactory, Object value) {
        return Collections.singletonList(valueFactory.createGrelResultLiteral(ValueUtil.objectToString(value)));
    }
}
