/*
 * Repository over a MapperStore for one tabular data provider, initialised on construction so it
 * can be queried at once. When the class loads, every Function and TupleFunction found through
 * ServiceLoader is added to RDF4J's global registries.
 */
package com.zenvatra.rdfmapping.sparql;

import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;

import java.util.ServiceLoader;

import org.eclipse.rdf4j.query.algebra.evaluation.function.Function;
import org.eclipse.rdf4j.query.algebra.evaluation.function.FunctionRegistry;
import org.eclipse.rdf4j.query.algebra.evaluation.function.TupleFunction;
import org.eclipse.rdf4j.query.algebra.evaluation.function.TupleFunctionRegistry;
import org.eclipse.rdf4j.repository.sail.SailRepository;

public class MapperRepository extends SailRepository {

    static {
        FunctionRegistry functionRegistry = FunctionRegistry.getInstance();
        for (Function function : ServiceLoader.load(Function.class)) {
            // A URI that is already registered keeps its existing function, and a later function
            // with the same URI is skipped.
            if (!functionRegistry.has(function.getURI())) {
                functionRegistry.add(function);
            }
        }

        TupleFunctionRegistry tupleFunctionRegistry = TupleFunctionRegistry.getInstance();
        for (TupleFunction function:  ServiceLoader.load(TupleFunction.class)) {
            if (!tupleFunctionRegistry.has(function.getURI())) {
                tupleFunctionRegistry.add(function);
            }
        }

    }

    public MapperRepository(TabularDataProvider td) {
        super(new MapperStore(td));
        init();
    }
}
