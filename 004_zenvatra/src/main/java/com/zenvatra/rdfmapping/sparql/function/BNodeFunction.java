package com.zenvatra.rdfmapping.sparql.function;

import com.zenvatra.rdfmapping.util.IRIUtil;

import org.eclipse.rdf4j.model.Value;
import org.eclipse.rdf4j.model.ValueFactory;
import org.eclipse.rdf4j.query.algebra.evaluation.ValueExprEvaluationException;
import org.eclipse.rdf4j.query.algebra.evaluation.function.Function;

/**
 * mapper:bnode(value): the blank node named by the value, so equal values give the same blank
 * node (the BNODE_BY_VALUE value type).
 */
public class BNodeFunction extends AbstractMapperFunction implements Function {

    @Override
    protected String getName() {
        return "bnode";
    }

    @Override
    public Value evaluate(ValueFactory valueFactory, Value... args) throws ValueExprEvaluationException {
        checkRequiredArguments(args.length, 1, 1);
        // Equal values give equal labels. Percent signs from the IRI encoding become underscores,
        // so the label never holds a '%'.
        return valueFactory.createBNode(IRIUtil.encodeIri(args[0].stringValue()).replace('%', '_'));
    }
}
