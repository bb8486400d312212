package com.zenvatra.rdfmapping.sparql.function;

import com.zenvatra.rdfmapping.sparql.GrelResultLiteral;
import com.zenvatra.rdfmapping.util.IRIUtil;

import org.eclipse.rdf4j.model.IRI;
import org.eclipse.rdf4j.model.Value;
import org.eclipse.rdf4j.model.ValueFactory;
import org.eclipse.rdf4j.query.algebra.evaluation.ValueExprEvaluationException;
import org.eclipse.rdf4j.query.algebra.evaluation.function.Function;

/**
 * Method that tries to ensure  an IRI is percent encoded
 */
public class EncodeIriFunction extends AbstractMapperFunction implements Function {

    @Override
    protected String getName() {
        return "encode_iri";
    }

    /**
     * With one argument it is the local name; with two, it is namespace then local name. Only the
     * local name is percent-encoded, and the namespace is prepended as given.
     */
    @Override
    public Value evaluate(ValueFactory valueFactory, Value... args) throws ValueExprEvaluationException {
        checkRequiredArguments(args.length, 1, 2);

        String namespace;
        String localName;
        boolean isGrel;

        if (args.length == 1) {
            // Optimization: if we are given an IRI, just return it
            if (args[0] instanceof IRI) {
                return args[0];
            }

            namespace = "";
            localName = stringValue(args[0]);
            isGrel = args[0] instanceof GrelResultLiteral;
        } else {
            // Optimization: if we are given an IRI, just return it
            if (args[1] instanceof IRI) {
                // An IRI local name wins even when a namespace is given, and the namespace is
                // dropped.
                return args[1];
            }

            namespace = stringValue(args[0]);
            localName = stringValue(args[1]);
            isGrel = args[1] instanceof GrelResultLiteral;
        }

        // Safety measure to prevent illegal IRI construction from GREL results,
        // which can sometimes contain full IRIs.
        // If the local name looks like a full IRI,
        // return it directly as a literal, ignoring the namespace.
        if (isGrel && IRIUtil.looksLikeFullIri(localName)) {
            return valueFactory.createLiteral(localName);
        }

        // Unless an IRI argument was passed through, the result is a literal and not an IRI.
        return valueFactory.createLiteral(namespace + IRIUtil.encodeIri(localName));
    }

    @Override
    protected String stringValue(Value value) {
        // Lets an IRI act as the namespace argument. An IRI local name never gets here, because
        // evaluate returns it earlier.
        if (value instanceof IRI) {
            return value.stringValue();
        } else {
            return super.stringValue(value);
        }
    }
}
