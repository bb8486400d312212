package com.zenvatra.rdfmapping.sparql;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rdf4j.model.IRI;
import org.eclipse.rdf4j.model.vocabulary.RDF;
import org.eclipse.rdf4j.query.BindingSet;
import org.eclipse.rdf4j.query.Dataset;
import org.eclipse.rdf4j.query.algebra.SingletonSet;
import org.eclipse.rdf4j.query.algebra.StatementPattern;
import org.eclipse.rdf4j.query.algebra.TupleExpr;
import org.eclipse.rdf4j.query.algebra.TupleFunctionCall;
import org.eclipse.rdf4j.query.algebra.Var;
import org.eclipse.rdf4j.query.algebra.evaluation.QueryOptimizer;
import org.eclipse.rdf4j.query.algebra.evaluation.function.TupleFunctionRegistry;
import org.eclipse.rdf4j.query.algebra.helpers.AbstractQueryModelVisitor;

/**
 * Turns property-function patterns such as <code>(?c_name "expr") mapper:grel ?v</code> into
 * calls of the registered tuple function: the subject (a single term or an RDF list of terms)
 * gives the arguments and the object the result variable. The rdf:first/rdf:rest patterns of the
 * argument list are dropped.
 */
public class TupleFunctionQueryOptimizer implements QueryOptimizer {

    /**
     * Each tuple function is looked up in the registry by the full IRI of its predicate.
     */
    private final TupleFunctionRegistry registry;

    public TupleFunctionQueryOptimizer(TupleFunctionRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void optimize(TupleExpr tupleExpr, Dataset dataset, BindingSet bindings) {
        // Patterns are collected before any is replaced, so the tree is not changed while the
        // visitor walks it.
        List<StatementPattern> patterns = new ArrayList<>();
        tupleExpr.visit(new AbstractQueryModelVisitor<RuntimeException>() {
            @Override
            public void meet(StatementPattern node) {
                patterns.add(node);
            }
        });

        for (StatementPattern sp : patterns) {
            Var p = sp.getPredicateVar();
            // Only a constant IRI predicate that the registry knows becomes a call; variable
            // predicates and ordinary IRIs are left as they are.
            if (!p.hasValue() || !(p.getValue() instanceof IRI) || !registry.has(p.getValue().stringValue())) {
                continue;
            }
            TupleFunctionCall call = new TupleFunctionCall();
            call.setURI(p.getValue().stringValue());
            for (Var arg : listArguments(sp.getSubjectVar(), patterns)) {
                // Clones give the call its own Var nodes, because the originals still belong to
                // the patterns being replaced.
                call.addArg(arg.clone());
            }
            call.addResultVar(sp.getObjectVar().clone());
            // For <code>(?c_name "expr") mapper:grel ?v</code> the call gets the arguments
            // [?c_name, "expr"] and the result variable ?v.
            sp.replaceWith(call);
        }
    }

    /**
     * The members of the RDF list headed by the given term, or the term itself when it heads no
     * list; the list's patterns are replaced by empty ones.
     */
    private List<Var> listArguments(Var head, List<StatementPattern> patterns) {
        List<Var> args = new ArrayList<>();
        Var node = head;
        // Walks rdf:first/rdf:rest from the head, one list node per round, until rdf:nil or a node
        // without rdf:first.
        while (node != null) {
            StatementPattern first = find(patterns, node, RDF.FIRST);
            StatementPattern rest = find(patterns, node, RDF.REST);
            if (first == null) {
                // A term that heads no list is the single argument. A list that breaks off after
                // its head ends there, and the term of the break is not added.
                if (node == head) {
                    args.add(head);
                }
                break;
            }
            args.add(first.getObjectVar());
            first.replaceWith(new SingletonSet());
            // A node with rdf:first but no rdf:rest ends the list after that member.
            node = null;
            if (rest != null) {
                rest.replaceWith(new SingletonSet());
                node = RDF.NIL.equals(rest.getObjectVar().getValue()) ? null : rest.getObjectVar();
            }
        }
        return args;
    }

    private StatementPattern find(List<StatementPattern> patterns, Var subject, IRI predicate) {
        for (StatementPattern sp : patterns) {
            // Patterns without a parent node are skipped. Subjects are compared by variable name,
            // not by object, since each pattern holds its own Var for the same list node.
            if (sp.getParentNode() != null && predicate.equals(sp.getPredicateVar().getValue())
                    && sp.getSubjectVar().getName().equals(subject.getName())) {
                return sp;
            }
        }
        return null;
    }
}
