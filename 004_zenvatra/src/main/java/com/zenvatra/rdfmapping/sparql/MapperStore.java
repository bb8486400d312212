/*
 * In-memory RDF4J store that serves tabular data rather than stored statements. It hands out
 * MapperStoreConnection instances and exposes a MapperValueFactory built over the provider as its
 * value factory. It also installs an evaluation strategy that wraps tuple-function calls. The
 * provider and value factory are created once per store and reached by every connection through
 * the sail, so the factory's current row is state shared by all queries on the store.
 */
package com.zenvatra.rdfmapping.sparql;

import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;

import org.eclipse.rdf4j.common.iteration.SingletonIteration;
import org.eclipse.rdf4j.model.ValueFactory;
import org.eclipse.rdf4j.query.BindingSet;
import org.eclipse.rdf4j.query.Dataset;
import org.eclipse.rdf4j.query.QueryEvaluationException;
import org.eclipse.rdf4j.query.algebra.TupleFunctionCall;
import org.eclipse.rdf4j.query.algebra.evaluation.EvaluationStrategy;
import org.eclipse.rdf4j.query.algebra.evaluation.QueryEvaluationStep;
import org.eclipse.rdf4j.query.algebra.evaluation.TripleSource;
import org.eclipse.rdf4j.query.algebra.evaluation.ValueExprEvaluationException;
import org.eclipse.rdf4j.query.algebra.evaluation.federation.FederatedServiceResolver;
import org.eclipse.rdf4j.query.algebra.evaluation.impl.EvaluationStatistics;
import org.eclipse.rdf4j.query.algebra.evaluation.impl.ExtendedEvaluationStrategy;
import org.eclipse.rdf4j.query.algebra.evaluation.impl.ExtendedEvaluationStrategyFactory;
import org.eclipse.rdf4j.query.algebra.evaluation.impl.QueryEvaluationContext;
import org.eclipse.rdf4j.repository.sparql.federation.SPARQLServiceResolver;
import org.eclipse.rdf4j.sail.NotifyingSailConnection;
import org.eclipse.rdf4j.sail.SailException;
import org.eclipse.rdf4j.sail.memory.MemoryStore;

public class MapperStore extends MemoryStore {

    private final TabularDataProvider tabularDataProvider;
    private final MapperValueFactory valueFactory;

    MapperStore(TabularDataProvider tabularDataProvider) {
        this.tabularDataProvider = tabularDataProvider;
        this.valueFactory = new MapperValueFactory(tabularDataProvider);
        // Set in the constructor so the factory is in place before any connection asks for an
        // evaluation strategy.
        setEvaluationStrategyFactory(new RefineExtendedEvaluationStrategyFactory());
    }

    @Override
    protected NotifyingSailConnection getConnectionInternal() throws SailException {
        // Every connection evaluates queries through MapperStoreConnection, which joins the
        // tabular rows into each query.
        return new MapperStoreConnection(this);
    }

    @Override
    public ValueFactory getValueFactory() {
        return valueFactory;
    }

    public TabularDataProvider getTabularDataProvider() {
        return tabularDataProvider;
    }

    private final class RefineExtendedEvaluationStrategyFactory extends ExtendedEvaluationStrategyFactory {

        @Override
        public EvaluationStrategy createEvaluationStrategy(Dataset dataset, TripleSource tripleSource, EvaluationStatistics evaluationStatistics) {
            // Reuses the query solution cache threshold configured on this factory; each strategy
            // gets its own new SPARQLServiceResolver.
            final long cacheThreshold = getQuerySolutionCacheThreshold();
            final SPARQLServiceResolver serviceResolver = new SPARQLServiceResolver();
            return new RefineExtendedEvaluationStrategy(tripleSource, dataset, serviceResolver, cacheThreshold, evaluationStatistics);
        }
    }

    private final class RefineExtendedEvaluationStrategy extends ExtendedEvaluationStrategy {

        private RefineExtendedEvaluationStrategy(TripleSource tripleSource, Dataset dataset, FederatedServiceResolver serviceResolver, long iterationCacheSyncThreshold, EvaluationStatistics evaluationStatistics) {
            super(tripleSource, dataset, serviceResolver, iterationCacheSyncThreshold, evaluationStatistics);
        }

        @Override
        protected QueryEvaluationStep prepare(TupleFunctionCall expr, QueryEvaluationContext context) throws QueryEvaluationException {
            QueryEvaluationStep qes = super.prepare(expr, context);
            return bindings -> {
                try {
                    // Only an exception thrown by evaluate itself is caught; one raised later
                    // while the returned iteration is consumed propagates. For example, if the
                    // function fails for bindings {row_index=2}, this step yields exactly
                    // {row_index=2} and the query continues.
                    return qes.evaluate(bindings);
                } catch (ValueExprEvaluationException e) {
                    // A failing tuple function leaves the incoming bindings unchanged
                    return new SingletonIteration<BindingSet, QueryEvaluationException>(bindings);
                }
            };
        }
    }

}
