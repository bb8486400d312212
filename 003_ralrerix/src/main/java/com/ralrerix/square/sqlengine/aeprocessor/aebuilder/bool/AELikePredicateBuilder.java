/*
 * Converts a LIKE predicate parse node into an AELikePredicate built from the left operand, the
 * right operand and an optional escape expression. All three are built with AEValueExprBuilder in
 * the same query scope. A NOT flag wraps the result in AENot, and a malformed node raises the
 * invalid parse tree exception.
 */
package com.ralrerix.square.sqlengine.aeprocessor.aebuilder.bool;

import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEBuilderBase;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEQueryScope;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.value.AEValueExprBuilder;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AELikePredicate;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AENot;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.square.sqlengine.parser.parsetree.PTFlagNode;
import com.ralrerix.square.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.square.sqlengine.parser.type.PTFlagType;
import com.ralrerix.square.sqlengine.parser.type.PTNonterminalType;
import com.ralrerix.square.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * Builder class for LIKE predicate.
 */
public class AELikePredicateBuilder extends AEBuilderBase<AEBooleanExpr> {
    protected AELikePredicateBuilder(final AEQueryScope scope) {
        super(scope);
    }

    /**
     * {@inheritDoc}
     * Build and return boolean expression that represents LIKE predicate.
     */
    @Override
    public AEBooleanExpr visit(final PTNonterminalNode node) throws ErrorException {
        // The node type is checked first, so children of an unrelated node are never read.
        if (null == node || PTNonterminalType.LIKE != node.getNonterminalType()) {
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
        final IPTNode leftNode = node.getChild(PTPositionalType.BINARY_LEFT);
        final IPTNode rightNode = node.getChild(PTPositionalType.BINARY_RIGHT);
        // The null tests come before isEmptyNode so that a missing child is rejected without a
        // null dereference. Both operands are required.
        if (null == leftNode || null == rightNode || leftNode.isEmptyNode() || rightNode.isEmptyNode()) {
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
        final AEValueExpr leftExpr = new AEValueExprBuilder(getQueryScope()).build(leftNode);
        final AEValueExpr rightExpr = new AEValueExprBuilder(getQueryScope()).build(rightNode);
        // The escape part is optional: an empty ESCAPE_CHAR node is passed to AELikePredicate as a
        // null escape expression.
        final IPTNode escapeNode = node.getChild(PTPositionalType.ESCAPE_CHAR);
        final AEValueExpr escapeExpr = escapeNode.isEmptyNode()? null:
            new AEValueExprBuilder(getQueryScope()).build(escapeNode);
        // Not final, because the NOT case below replaces it with its negation.
        AEBooleanExpr predicate = new AELikePredicate(getQueryScope().getDataEngine().getContext(), leftExpr, rightExpr,
                escapeExpr);
        final IPTNode isOrIsNot = node.getChild(PTPositionalType.IS_OR_IS_NOT);
        // The flag must be a PTFlagNode; a null child or any other node type is rejected.
        if (!(isOrIsNot instanceof PTFlagNode)) {
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
        // Only NOT wraps the predicate. For example, "name NOT LIKE 'a%'" becomes
        // AENot(AELikePredicate(name, 'a%', null)).
        if (PTFlagType.NOT == ((PTFlagNode) isOrIsNot).getFlagType()) {
            predicate = new AENot(predicate);
        }
        return predicate;
    }
}
