/*
 * Checks that a WHERE_CLAUSE node has exactly one non-empty SEARCH_COND child, and returns the
 * boolean expression that AEBooleanExprBuilder builds from that child in the same query scope.
 */
package com.ralrerix.square.sqlengine.aeprocessor.aebuilder.bool;

import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEBuilderBase;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEQueryScope;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.square.sqlengine.parser.type.PTNonterminalType;
import com.ralrerix.square.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * Builds WHERE clause node.
 */
public class AEWhereConditionBuilder extends AEBuilderBase<AEBooleanExpr> {
    /**
     * Public, unlike the predicate builders in this package, whose constructors are protected.
     */
    public AEWhereConditionBuilder(final AEQueryScope scope) {
        super(scope);
    }

    /**
     * @see com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEBuilderBase#visit(com.ralrerix.square.sqlengine.parser.parsetree.PTNonterminalNode)
     */
    @Override
    public AEBooleanExpr visit(final PTNonterminalNode node) throws ErrorException {
        // Each of the three conditions alone rejects the node: a wrong node type, a child count
        // other than one, or an empty search condition.
        if (PTNonterminalType.WHERE_CLAUSE != node.getNonterminalType() || 1 != node.numChildren() ||
                node.getChild(PTPositionalType.SEARCH_COND).isEmptyNode()) {
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
        // The condition's expression is returned unchanged, with no wrapper added for the WHERE
        // clause itself.
        return new AEBooleanExprBuilder(getQueryScope()).build(node.getChild(PTPositionalType.SEARCH_COND));
    }
}
