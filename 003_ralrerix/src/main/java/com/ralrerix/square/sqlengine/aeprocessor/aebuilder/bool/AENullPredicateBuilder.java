/*
 * Converts an IS [NOT] NULL parse node into an AENullPredicate over the row value list built by
 * AERowValueListBuilder. The IS flag returns the predicate as is, the NOT flag wraps it in AENot,
 * and any other shape or flag raises the invalid parse tree exception.
 */
package com.ralrerix.square.sqlengine.aeprocessor.aebuilder.bool;

import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEBuilderBase;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.AEQueryScope;
import com.ralrerix.square.sqlengine.aeprocessor.aebuilder.value.AERowValueListBuilder;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AENot;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AENullPredicate;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.square.sqlengine.parser.parsetree.PTFlagNode;
import com.ralrerix.square.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.square.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.square.support.exceptions.ErrorException;

/**
 * Builder class for NULL predicate.
 */
public class AENullPredicateBuilder extends AEBuilderBase<AEBooleanExpr> {
    protected AENullPredicateBuilder(final AEQueryScope scope) {
        super(scope);
    }

    /**
     * {@inheritDoc}
     * Build and return boolean expression that represents NULL predicate.
     */
    @Override
    public AEBooleanExpr visit(final PTNonterminalNode node) throws ErrorException {
        // Both children are fetched before validation. The check below then requires exactly two
        // children: a PTFlagNode flag and a non-null row value.
        final IPTNode isOrIsNot = node.getChild(PTPositionalType.IS_OR_IS_NOT);
        final IPTNode rowValue = node.getChild(PTPositionalType.ROW_VALUE_CONSTRUCTOR);
        if (2 != node.numChildren() || null == isOrIsNot || !(isOrIsNot instanceof PTFlagNode) || null == rowValue) {
            throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
        // Unlike the sibling predicate builders, no data engine context is passed here; the
        // predicate holds only the value list.
        final AEValueExprList list = new AERowValueListBuilder(getQueryScope()).build(rowValue);
        final AENullPredicate predicate = new AENullPredicate(list);
        // IS returns the predicate and NOT negates it; any other flag type is rejected. For
        // example, "a IS NOT NULL" yields AENot(AENullPredicate([a])).
        switch (((PTFlagNode) isOrIsNot).getFlagType()) {
            case IS:
                return predicate;
            case NOT:
                return new AENot(predicate);
            default:
                throw SQLEngineExceptionFactory.invalidParseTreeException();
        }
    }
}
