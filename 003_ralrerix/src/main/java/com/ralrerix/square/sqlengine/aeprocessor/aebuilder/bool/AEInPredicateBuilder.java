/*
 * Converts an IN predicate parse node into a boolean expression tree. The left-hand row values go
 * to AERowValueListBuilder. The right-hand side is either an explicit value list, built item by
 * item with AEValueExprBuilder, or a subquery built with AERelationalExprBuilder. Both forms end
 * in an AEInPredicate that carries the data engine context from the shared query scope, and a NOT
 * flag wraps it in AENot. Any node whose type or shape doesn't match raises the invalid parse tree
 * exception.
 */
package com.ralrerix.square.sqlengine.aeprocessor.aebuilder.bool;

import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEBuilderBase;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEQueryScope;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.relation.AERelationalExprBuilder;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.value.AERowValueListBuilder;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.value.AEValueExprBuilder;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEInPredicate;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AENot;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AESubQuery;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.square.sqlengine.parser.parsetree.PTFlagNode;
import com.ralrerix.square.sqlengine.parser.parsetree.PTListNode;
import com.ralrerix.square.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.square.sqlengine.parser.type.PTFlagType;
import com.ralrerix.square.sqlengine.parser.type.PTListType;
import com.ralrerix.square.sqlengine.parser.type.PTNonterminalType;
import com.ralrerix.square.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Iterator;

/**
 * Builder class for IN predicate.
 */
public class AEInPredicateBuilder extends AEBuilderBase<AEBooleanExpr> {

    /**
     * The scope is kept by the base class, and getQueryScope hands that same scope to every
     * sub-builder created in visit.
     */
    protected AEInPredicateBuilder(final AEQueryScope scope) {
        super(scope);
    }

    /**
     * {@inheritDoc}
     * Build and return boolean expression that represents IN predicate.
     */
    @Override
    public AEBooleanExpr visit(final PTNonterminalNode node) throws ErrorException {
        // The node is rejected before any child is read, so a null node or a node of another
        // predicate type never reaches the sub-builders.
        if (node == null || node.getNonterminalType() != PTNonterminalType.IN) {
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
        //left side
        final AEValueExprList list = new AERowValueListBuilder(getQueryScope()).
                build(node.getChild(PTPositionalType.ROW_VALUE_CONSTRUCTOR));

        //right side
        final IPTNode child = node.getChild(PTPositionalType.PREDICATE_VALUE);
        // Assigned in exactly one of the two accepted branches; every other shape of the
        // right-hand child throws.
        final AEBooleanExpr expr;
        if (child instanceof PTListNode) {
            final PTListNode valueList = (PTListNode) child;
            // A list node counts only when it is a VALUE_LIST; a list of any other type is treated
            // as a malformed tree.
            if (valueList.getListType() != PTListType.VALUE_LIST) {
                throw SQLEngineExceptionFactory.invalidParseTreeException();
            }
            // Items are added in parse order. An empty value list leaves this empty, and nothing
            // here rejects that case.
            final AEValueExprList values = new AEValueExprList();
            final Iterator<IPTNode> childItr = valueList.getChildItr();
            while (childItr.hasNext()) {
                values.addNode(new AEValueExprBuilder(getQueryScope()).build(childItr.next()));
            }
            expr = new AEInPredicate(getQueryScope().getDataEngine().getContext(), list, values);
        } else if (child instanceof PTNonterminalNode) {
            final PTNonterminalNode subquery = (PTNonterminalNode) child;
            if (subquery.getNonterminalType() != PTNonterminalType.SUBQUERY) {
                throw SQLEngineExceptionFactory.invalidParseTreeException();
            }
            // Kept in a variable because isQueryCorrelated is read from it after build, and that
            // result is passed into the AESubQuery.
            final AERelationalExprBuilder builder = new AERelationalExprBuilder(getQueryScope(), true);
            final AERelationalExpr subQueryExpr = builder.build(subquery.getChild(PTPositionalType.SINGLE_CHILD));
            expr = new AEInPredicate(getQueryScope().getDataEngine().getContext(), list, new AESubQuery(subQueryExpr,
                    builder.isQueryCorrelated(), false));
        } else {
            // Also reached when the child is null, since instanceof is false for null.
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
        // The flag is checked only after both sides are built, so a bad flag fails after the
        // sub-builders have run.
        final IPTNode isOrIsNot = node.getChild(PTPositionalType.IS_OR_IS_NOT);
        if (!(isOrIsNot instanceof PTFlagNode)) {
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
        // Only NOT negates; any other flag type returns the predicate unchanged. For example, "x
        // NOT IN (1, 2)" yields AENot(AEInPredicate([x], [1, 2])).
        if (PTFlagType.NOT == ((PTFlagNode) isOrIsNot).getFlagType()) {
            return new AENot(expr);
        } else {
            return expr;
        }
    }
}
