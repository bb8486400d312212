/*
 * Converts a quantified comparison parse node, such as "x > ALL (subquery)", into an
 * AEQuantifiedComparison. AEBuilderCheck first validates the whole node shape. Then the single
 * left-hand value is built with AEValueExprBuilder and the subquery with AERelationalExprBuilder.
 * The comparison operator node's type is mapped through AEComparisonType, and the quantifier flag
 * is mapped by getQuantifierType. Both sides are limited to one value or column; more raises a
 * feature-not-implemented exception rather than a parse error.
 */
package com.ralrerix.square.sqlengine.aeprocessor.aebuilder.bool;

import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEBuilderBase;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEBuilderCheck;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEQueryScope;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.relation.AERelationalExprBuilder;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.value.AEValueExprBuilder;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEQuantifiedComparison;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AESubQuery;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.square.sqlengine.parser.parsetree.PTFlagNode;
import com.ralrerix.square.sqlengine.parser.parsetree.PTListNode;
import com.ralrerix.square.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.square.sqlengine.parser.type.PTListType;
import com.ralrerix.square.sqlengine.parser.type.PTNonterminalType;
import com.ralrerix.square.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Iterator;

/**
 * Builds AEQuantifiedComparison node.
 */
public class AEQuantifiedComparisonBuilder extends AEBuilderBase<AEBooleanExpr> {

    protected AEQuantifiedComparisonBuilder(final AEQueryScope queryScope) {
        super(queryScope);
    }

    /**
     * {@inheritDoc}
     * Builds AEQuantifiedComparison node.
     */
    @Override
    public AEBooleanExpr visit(final PTNonterminalNode node) throws ErrorException {
        // Requires exactly these four children with these types: a ROW_VALUE_LIST list, a SUBQUERY
        // nonterminal, a flag node and any nonterminal. The unchecked casts below rely on this
        // passing.
        AEBuilderCheck.checkThat(node,
                AEBuilderCheck.nonTerminal(PTNonterminalType.QUANTIFIED_COMPARISON_PREDICATE).withExactChildren(
                PTPositionalType.ROW_VALUE_CONSTRUCTOR, AEBuilderCheck.list(PTListType.ROW_VALUE_LIST),
                PTPositionalType.SUBQUERY, AEBuilderCheck.nonTerminal(PTNonterminalType.SUBQUERY),
                PTPositionalType.QUANTIFIER, AEBuilderCheck.instanceOf(PTFlagNode.class),
                PTPositionalType.COMPARISON_OP, AEBuilderCheck.nonTerminal()));
        final PTListNode rowValues = (PTListNode) node.getChild(PTPositionalType.ROW_VALUE_CONSTRUCTOR);
        // A row constructor with more than one value is rejected. For example, "(a, b) > ANY
        // (subquery)" has two children and fails here.
        if (rowValues.numChildren() != 1) {
            throw SQLEngineExceptionFactory.featureNotImplementedException(
                    "Multiple expresions for quantified comparison is not supported.");
        }

        final PTNonterminalNode subqueryNode = (PTNonterminalNode) node.getChild(PTPositionalType.SUBQUERY);
        final PTFlagNode quantifierFlag = (PTFlagNode) node.getChild(PTPositionalType.QUANTIFIER);
        final PTNonterminalNode compOpNode = (PTNonterminalNode) node.getChild(PTPositionalType.COMPARISON_OP);

        // Given the check above, this loop adds exactly one value. One builder instance is reused
        // across iterations.
        final AEValueExprList list = new AEValueExprList();
        final AEValueExprBuilder builder = new AEValueExprBuilder(getQueryScope());
        for (Iterator<IPTNode> childItr = rowValues.getChildItr(); childItr.hasNext();) {
            list.addNode(builder.build(childItr.next()));
        }

        // Kept in a variable because its correlation status is read after build and stored in the
        // AESubQuery.
        final AERelationalExprBuilder relationalBuilder = new AERelationalExprBuilder(getQueryScope(), true);
        final AERelationalExpr subqueryExpr = relationalBuilder.build(
                subqueryNode.getChild(PTPositionalType.SINGLE_CHILD));
        // The subquery is built before its width is checked, so "x = ANY (SELECT a, b ...)" fails
        // here after the build has run.
        if (subqueryExpr.getColumnCount() != 1) {
            throw SQLEngineExceptionFactory.featureNotImplementedException(
                    "Multiple expresions for quantified comparison is not supported.");
        }

        // The comparison type comes from the operator node's nonterminal type, not from its
        // children.
        return new AEQuantifiedComparison(getQueryScope().getDataEngine().getContext(), list,
                new AESubQuery(subqueryExpr, relationalBuilder.isQueryCorrelated(), false),
                AEComparisonType.getComparisonType(compOpNode.getNonterminalType()),
                getQuantifierType(quantifierFlag));
    }

    /**
     * Returns quantifier type from quantifier flag node.
     */
    private static AEQuantifiedComparison.QuantifierType getQuantifierType(final PTFlagNode node)
            throws ErrorException {
        // Only ALL and ANY map to a quantifier; every other flag type is treated as a malformed
        // tree.
        switch (node.getFlagType()) {
            case ALL:
                return AEQuantifiedComparison.QuantifierType.ALL;
            case ANY:
                return AEQuantifiedComparison.QuantifierType.ANY;
            default:
                throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
    }
}
