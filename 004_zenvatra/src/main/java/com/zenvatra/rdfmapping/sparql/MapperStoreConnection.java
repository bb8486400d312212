/*
 * Evaluates SPARQL queries against the store's tabular data. Before each evaluation, the query
 * tree is rewritten so that a MapperBindingSetAssignment of all rows is joined into it. The
 * tuple-function optimizer then runs, and the store's strategy evaluates the tree over a triple
 * source that holds no statements. Row values reach the query through the joined binding sets, not
 * through statement patterns.
 */
package com.zenvatra.rdfmapping.sparql;

import org.eclipse.rdf4j.common.iteration.CloseableIteration;
import org.eclipse.rdf4j.common.iteration.EmptyIteration;
import org.eclipse.rdf4j.model.IRI;
import org.eclipse.rdf4j.model.Resource;
import org.eclipse.rdf4j.model.Statement;
import org.eclipse.rdf4j.model.Value;
import org.eclipse.rdf4j.model.ValueFactory;
import org.eclipse.rdf4j.query.BindingSet;
import org.eclipse.rdf4j.query.Dataset;
import org.eclipse.rdf4j.query.QueryEvaluationException;
import org.eclipse.rdf4j.query.algebra.Join;
import org.eclipse.rdf4j.query.algebra.SingletonSet;
import org.eclipse.rdf4j.query.algebra.TupleExpr;
import org.eclipse.rdf4j.query.algebra.UnaryTupleOperator;
import org.eclipse.rdf4j.query.algebra.evaluation.EvaluationStrategy;
import org.eclipse.rdf4j.query.algebra.evaluation.QueryOptimizer;
import org.eclipse.rdf4j.query.algebra.evaluation.TripleSource;
import org.eclipse.rdf4j.query.algebra.evaluation.function.TupleFunctionRegistry;
import org.eclipse.rdf4j.sail.SailException;
import org.eclipse.rdf4j.sail.memory.MemoryStoreConnection;

public class MapperStoreConnection extends MemoryStoreConnection {

    private static final boolean BINDING_SET_NEW_STYLE = true;
    /**
     * Built per connection over the global tuple-function registry, the same registry that
     * MapperRepository fills from ServiceLoader.
     */
    private QueryOptimizer queryOptimizer = new TupleFunctionQueryOptimizer(TupleFunctionRegistry.getInstance());

    protected MapperStoreConnection(MapperStore sail) {
        super(sail);
    }

    @Override
    protected CloseableIteration<? extends BindingSet, QueryEvaluationException> evaluateInternal(TupleExpr tupleExpr, Dataset dataset, BindingSet bindings, boolean includeInferred) throws SailException {
        // The rewrite runs first, so both the optimizer and the strategy see the tree with the row
        // join in place; tupleExpr is modified in place.
        attachTabularDataBindingSet((MapperValueFactory) sail.getValueFactory(), tupleExpr);
        try {
            EvaluationStrategy strategy = this.getEvaluationStrategy(dataset, this.createTripleSource());
            queryOptimizer.optimize(tupleExpr, dataset, bindings);
            return strategy.evaluate(tupleExpr, bindings);
        } catch (QueryEvaluationException e) {
            throw new SailException(e);
        }
    }

    private TripleSource createTripleSource() {
        return new TripleSource() {
            @Override
            public CloseableIteration<? extends Statement, QueryEvaluationException> getStatements(Resource subj, IRI pred, Value obj, Resource... contexts) throws QueryEvaluationException {
                // Statement patterns match nothing here: every lookup returns an empty iteration
                // whatever subject, predicate, object or contexts are given.
                return new EmptyIteration<>();
            }

            @Override
            public ValueFactory getValueFactory() {
                return MapperStoreConnection.this.sail.getValueFactory();
            }
        };
    }

    /** Adds a binding set as parent to the existing query,
     *  aiming to extend the binding set with
     *  'row_index'
     *  'column_name[i]'
     */
    private void attachTabularDataBindingSet(MapperValueFactory valueFactory, TupleExpr tupleExpr) {
        // Skips the chain of single-argument operators. For example, Projection over Extension
        // over Join stops at the Join, so the rows are joined beneath those operators.
        while (tupleExpr instanceof UnaryTupleOperator) {
            tupleExpr = ((UnaryTupleOperator) tupleExpr).getArg();
        }
        MapperBindingSetAssignment bsa = new MapperBindingSetAssignment(valueFactory, ((MapperStore) sail).getTabularDataProvider());
        // The rows form the left argument, so each row's bindings feed the rest of the query; the
        // original node is replaced by a Join that holds a copy of it.
        Join newTupleExpr = new Join(bsa, tupleExpr.clone());
        tupleExpr.replaceWith(newTupleExpr);
    }

    /** Replaces the Single tuple pattern from the query
     *  aiming to extend the binding set with
     *  'row_index'
     *  'column_name[i]'
     */
    private boolean attachTabularDataBindingSetAlt(MapperValueFactory valueFactory, TupleExpr tupleExpr) {
        // Descends the same way, then replaces the first SingletonSet found, searching a Join's
        // left argument before its right; returns true once a replacement is made and false if
        // none exists.
        while (tupleExpr instanceof UnaryTupleOperator) {
            tupleExpr = ((UnaryTupleOperator) tupleExpr).getArg();
        }
        if (tupleExpr instanceof SingletonSet) {
            MapperBindingSetAssignment bsa = new MapperBindingSetAssignment(valueFactory, ((MapperStore) sail).getTabularDataProvider());
            tupleExpr.replaceWith(bsa);
            return true;
        } else if (tupleExpr instanceof Join){
            return attachTabularDataBindingSetAlt(valueFactory, ((Join) tupleExpr).getLeftArg())
                    || attachTabularDataBindingSetAlt(valueFactory, ((Join) tupleExpr).getRightArg());
        }
        return false;
    }
}
